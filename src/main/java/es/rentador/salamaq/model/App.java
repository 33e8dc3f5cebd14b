/*
 * A row of the app table that MainActivity loads into Config.app: the voting page URL and the URL
 * of a second menu entry.
 */
package es.rentador.salamaq.model;

public class App {
    public String URLVotacion;
    public String URLMenu2;
}
