/*
 * Kinds of report passed with each url to the tracking calls.
 */
package app.evdador;

public enum ReportType {
	VIDEO,
	CLICK,
	SHOW,
	USER_VIEW,
	HYBRID,
	OFFLINE,
	CPI_OFFLINE,
	UNKNOWN,
	DOWNLOAD,

	CPI_REPORT,
	CPI_EFFECT

}
