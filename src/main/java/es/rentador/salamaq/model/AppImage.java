/*
 * A row of the appimage table: an image URL with its group and title.
 */
package es.rentador.salamaq.model;

public class AppImage {
    public String Grupo;
    public String URL;
    public String Titulo;
}
