/*
 * A weather reading, written by AppDatabase.saveMeteo with Actualizado stored as ms.
 */
package es.rentador.salamaq.model;

import java.util.Date;

public class Meteo {
    public double Temp;
    public double MaxTemp;
    public double MinTemp;
    public String Icono;
    public Date Actualizado;
}
