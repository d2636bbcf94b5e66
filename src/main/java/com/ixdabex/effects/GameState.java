/*
 * Holds process-wide static state: a Calendar and start Date taken at class load, a label, five
 * raw lists, and a fixed-size default list that allows set but not add or remove.
 */
package com.ixdabex.effects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameState {
	
	public static Calendar calendar = Calendar.getInstance();
	public static Date startDate = new Date();
	public static String label;
	public static List items = new ArrayList();
	public static List entries = new ArrayList();
	public static List records = new ArrayList();
	public static List queue = new ArrayList();
	public static List pending = new ArrayList();
	
	public  GameState() {
		
	}
	public static List defaults = Arrays.asList(1, 0, 2, 0, 0, 0, 0, 0);
}
