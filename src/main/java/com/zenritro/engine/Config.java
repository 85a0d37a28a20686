/*
 * Public, mutable static locations: one data file name and three text pages given as Android asset
 * URLs.
 */
package com.zenritro.engine;

public class Config {

	public static String probmodel = "match_report.data";
	public static String matchreport = "file:///android_asset/match_report.txt";
	public static String playerstats = "file:///android_asset/player_stats.txt";
	public static String statssummary = "file:///android_asset/stats_summary.txt";

}
