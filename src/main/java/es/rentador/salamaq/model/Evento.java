/*
 * A row of the evento table; dates are ms on the GMT_OFFSET clock, and a row with Eliminado 1
 * counts as deleted.
 */
package es.rentador.salamaq.model;

import java.util.Date;

public class Evento {
    public String Titulo;
    public Date FechaInicio;
    public Date FechaFin;
    public int Eliminado;
    public int TieneComentarios;
    public Date CuestionarioInicio;
    public Date CuestionarioFin;
}
