/*
 * A row of the appstring table: a text keyed by code and language, with a sort order and a
 * description.
 */
package es.rentador.salamaq.model;

public class AppString {
    public String Codigo;
    public String Idioma;
    public int Orden;
    public String Texto;
    public String Descripcion;
}
