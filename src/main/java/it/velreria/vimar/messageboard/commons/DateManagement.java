package it.velreria.vimar.messageboard.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe per lo standard della data
 */
public class DateManagement 
{
	/**
	 * Metodo da utilizzare per passare dal formato backend
	 * (yyyy-MM-dd HH:mm:ss Z)
	 * a un qualsiasi formato data-ora
	 * 
	 * @param dateString
	 * @return la data
	 */
	public static Date fromBackendFormat (String dateString)
	{
		// A new formatter on every call, because SimpleDateFormat is not thread-safe. Z expects a
		// numeric offset such as +0100.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		Date date = null;
		try 
		{
			date = sdf.parse(dateString);
		} 
		catch (ParseException e) 
		{
			// Only ParseException is caught. An unparsable string returns null, so callers must
			// check.
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Costruisce la data in formato stringa stile standard del backend 
	 * (yyyy-MM-dd HH:mm:ss Z)
	 * partendo dall'oggetto data specificato
	 * 
	 * @param backendDate
	 * @return la data in formato stringa stile backend
	 */
	public static String backendFormatFromDate (Date backendDate)
	{
		// Formatted in the device's default time zone and locale, with the offset written out.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		String date = sdf.format(backendDate);
		return date;
	}
	
	/**
	 * Metodo da utilizzare per passare da una stringa nel formato
	 * (dd-MM-yyyy HH:mm:ss Z) a una data. Da utilizzare per date inserite dall'utente
	 *  
	 * @param date
	 * @return la data
	 */
	public static Date fromGuiString (String date)
	{
		// Day comes first here, unlike the backend format. Failure returns null, as in
		// fromBackendFormat.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");
		Date dateGUI = null;
		try 
		{
			dateGUI = sdf.parse(date);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return dateGUI;
	}
	
	/**
	 * Costruisce la data in formato stringa (dd-MM-yyyy HH:mm:ss Z) partendo dalla stringa di 
	 * data stile backend (yyyy-MM-dd HH:mm:ss Z)
	 * 
	 * Da utilizzare per stampare dati a video
	 * @param dateString
	 * @return la data, oppure una stringa vuota se non interpretabile
	 */
	public static String guiFormatFromBackendFormat (String dateString)
	{		
		// An unparsable or empty input gives "" instead of null, so the result can go straight
		// into a TextView.
		Date date = fromBackendFormat(dateString);
		String dateGUI = "";
		if (date == null)
		{
			dateGUI = "";
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");
			dateGUI = sdf.format(date);	
		}
		
		return dateGUI;
	}
}
