package com.lorritix.client.dat;

/**
 * This is a constants file for this package
 * 
 */
public class DATConstants {

	/**
	 * newline in excel line
	 */
	public static final String EXCEL_NEW_LINE = "\n";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String CUSTOMER_REF = "|Customer Number|";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String ACCOUNT_NUMBER = "|Account Number|";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String BILL_NUMBER = "|Qatar|||Bill Number |";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String BILL_DATE = "|Bill Date|";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String BILL_PERIOD = "|Bill Period|";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String CREDIT_LIMIT = "|Credit Limit|";

	/**
	 * This is a marker used to identify the fields in the header of the input
	 * file.
	 */
	public static final String DEPOSIT = "|Deposit|";

	/**
	 * separator
	 */
	public static final String SEPERATOR = "|";

	/**
	 * No of lines in the header, this can identified with the above parameters
	 * also in the header.
	 * 
	 */
	public static final int HEADER_MAX_LINES = 9;

}
