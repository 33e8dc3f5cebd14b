package es.rentador.salamaq;

import es.rentador.salamaq.model.App;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The fair's settings. Each TIENE_* flag shows or hides a row of the home screen.
 */
public class Config {
    // Name of the SharedPreferences file
    public static String PACKAGE = "es.rentador.salamaq";
    // Event times are stored in ms of the clock shifted by this offset from GMT
    public static long GMT_OFFSET = 60 * 60 * 1000;
    public static Date FECHA_EVENTO = new GregorianCalendar(2027, Calendar.SEPTEMBER, 9).getTime();
    // Base address of the event service
    public static String URL_SERVICIOS = "https://services.weather.example/ivent/";
    public static App app = new App();
    public static String inscripcionURL = "";

    public static boolean TIENE_AHORA_INICIO = true;
    public static boolean TIENE_COMENTARIOS_INICIO = true;
    public static boolean TIENE_ACREDITACION = true;
    public static boolean TIENE_LOGIN_VISITANTE = true;
    public static boolean TIENE_CARRUSEL = true;
    public static boolean TIENE_IMAGEN_INICIO = true;
    public static boolean TIENE_METEO = true;
    public static boolean TIENE_DIAS_FALTAN = true;
    public static boolean TIENE_FORMULARIO_INSCRIPCION = true;
    public static boolean TIENE_COMO_LLEGAR_INICIO = true;
    public static boolean TIENE_VOTACION_EN_INICIO = true;
    public static boolean TIENE_NETWORKING_CHECK_CITAS = true;
    public static boolean TIENE_EXPOSITORES_INICIO = true;
    public static boolean TIENE_CONFERENCIAS_INICIO = true;
    public static boolean TIENE_SEGURIDAD_E_HIGIENE_INICIO = true;
    public static boolean notificacionPorSector = true;
}
