/*
 * Defines the string return codes that database-backed operations report, and turns any code into
 * a two-line message for display or logging. A static table, filled once when the class loads,
 * pairs each code with its description. getReturnCodeDescription reads that table, and
 * setConstants can add or replace entries at run time, so every caller sees the same table.
 * Lookups match the exact code text, and a code with no entry is reported with the description of
 * the unexpected-error code -1.
 */
package com.cs.ocbc.common.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Only static members are declared, and being abstract the class cannot be instantiated directly,
 * so it is used through the class name.
 */
public abstract class DatabaseConstants
{
	//error codes
	public static final String RETURN_CODE_NOCODE = "-1";
	/**
	 * Codes are compared as exact text, not as numbers, so "0100" or " 100" finds no entry even
	 * though "100" is defined.
	 */
	public static final String RETURN_CODE_SUCCESS = "0";
	
	public static final String RETURN_CODE_NO_DATA = "100";
	
	/**
	 * The 10xx codes are not declared in numeric order (1007 comes before 1004, and 1034 sits
	 * among the user codes); the highest one declared is 1039.
	 */
	public static final String RETURN_CODE_USER_AUTHENTICATED = "1007";	
	public static final String RETURN_CODE_USER_EXIST = "1004";
	public static final String RETURN_CODE_USER_NOTFOUND = "1005";
	public static final String RETURN_CODE_USER_INVALID = "1034";
	public static final String RETURN_CODE_USER_NAME_BLANK = "1001";
	public static final String RETURN_CODE_USER_TYPE_BLANK = "1002";
	public static final String RETURN_CODE_OCBCPARAM_ERROR_USER_ID = "1003";
	public static final String RETURN_CODE_USER_PASSWORD_BLANK = "1006";
	public static final String RETURN_CODE_USER_UNAUTHENTICATED= "1008";
	public static final String RETURN_CODE_CUSTOMER_REF_BLANK = "1009";
	public static final String RETURN_CODE_CUSTOMER_REF_NOTFOUND = "1010";
	public static final String RETURN_CODE_USER_ID_CUSTOMER_REF_EXIST = "1011";
	public static final String RETURN_CODE_OCBCPARAM_ERROR_DEPARTMENT_UNDEFINED = "1012";

	public static final String RETURN_CODE_ACCOUNT_NOTFOUND = "1013";
	public static final String RETURN_CODE_ACCOUNT_CUSTOMER_DEPARTMENT_EXIST = "1014";
	public static final String RETURN_CODE_DEPARTMENT_BLANK = "1015";
	public static final String RETURN_CODE_ACCOUNT_NUMBER_BLANK = "1016";
	public static final String RETURN_CODE_ERROR_CRITERIA1 = "1017";
	public static final String RETURN_CODE_ERROR_CRITERIA2 = "1018";
	
	public static final String RETURN_CODE_VALUE_PARAM_BLANK = "1019";
	
	public static final String RETURN_CODE_BILL_SEQUENCE_BLANK = "1020";
	
	public static final String RETURN_CODE_ACCOUNT_DEPARTMENT_NOTFOUND = "1021";
	
	/**
	 * Has the same description text as 1015, so the two formatted messages differ only in the code
	 * number.
	 */
	public static final String RETURN_CODE_DEPARTMENT_BLANK2 = "1022";
	
	public static final String RETURN_CODE_REPORT_NAME_BLANK = "1023";
	public static final String RETURN_CODE_REPORT_ORDER_BLANK = "1024";
	public static final String RETURN_CODE_OCBCPARAM_ERROR_CURRENT_REPORT_ID = "1025";
	public static final String RETURN_CODE_REPORT_EXIST = "1026";
	public static final String RETURN_CODE_REPORT_ID_BLANK = "1027";
	public static final String RETURN_CODE_YEAR_BLANK = "1028";
	public static final String RETURN_CODE_MONTH_BLANK = "1029";
	
	public static final String RETURN_CODE_INACTIVE_USER = "1030";
	
	public static final String RETURN_CODE_YEAR_INVALID = "1031";
	public static final String RETURN_CODE_MONTH_INVALID = "1032";
	public static final String RETURN_CODE_YEAR_MONTH_INVALID = "1033";
	public static final String RETURN_CODE_REPORT_FORMAT_BLANK = "1035";
	public static final String RETURN_CODE_USER_ID_BLANK = "1036";
	public static final String RETURN_CODE_FILE_NOT_FOUND_FORMATTINGREQUEST = "1037";	
	public static final String RETURN_CODE_ACCOUNT_NUM_EXIST = "1038";
	public static final String RETURN_CODE_ACCOUNT_LOCKED = "1039";

	/**
	 * Filled by the static block below and by setConstants; a key put later replaces the earlier
	 * description for that code.
	 */
	private static final HashMap<String,String> hmReturnCodeDesc = new HashMap<String,String>();
	
	static{
		// Runs once when the class is loaded, before any method can read the table; each declared
		// constant gets an entry here, and a new constant needs its own put or its lookups fall
		// back to the -1 text.
		hmReturnCodeDesc.put(RETURN_CODE_NOCODE, "Unexpected Error");
		hmReturnCodeDesc.put(RETURN_CODE_SUCCESS, "Success");
		hmReturnCodeDesc.put(RETURN_CODE_NO_DATA , "Data Not Found");
		hmReturnCodeDesc.put(RETURN_CODE_USER_NAME_BLANK, "User Name Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_USER_TYPE_BLANK, "User Type Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_OCBCPARAM_ERROR_USER_ID, "Could Not Get Current USer ID From Ocbc_Params");
		hmReturnCodeDesc.put(RETURN_CODE_USER_EXIST, "User Already Exist");
		hmReturnCodeDesc.put(RETURN_CODE_USER_NOTFOUND, "User Does Not Exist");
		hmReturnCodeDesc.put(RETURN_CODE_USER_PASSWORD_BLANK, "Password Left Null");
		hmReturnCodeDesc.put(RETURN_CODE_USER_AUTHENTICATED, "Active User and Username, Password Match While Authentication");
		hmReturnCodeDesc.put(RETURN_CODE_USER_UNAUTHENTICATED, "Username, Password Do Not Match");
		hmReturnCodeDesc.put(RETURN_CODE_CUSTOMER_REF_BLANK, "Customer_Ref Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_CUSTOMER_REF_NOTFOUND, "Customer_Ref Not Found");
		hmReturnCodeDesc.put(RETURN_CODE_USER_ID_CUSTOMER_REF_EXIST, "Userid, Customer_Ref Combination Already Exists");
		hmReturnCodeDesc.put(RETURN_CODE_OCBCPARAM_ERROR_DEPARTMENT_UNDEFINED, "Could Not Get Undefined Department From Ocbc_Params");
		hmReturnCodeDesc.put(RETURN_CODE_ACCOUNT_NOTFOUND, "Account_Num Does Not Exists");
		hmReturnCodeDesc.put(RETURN_CODE_ACCOUNT_CUSTOMER_DEPARTMENT_EXIST, "Combination (Customer, Department, Account) Already Exists");
		hmReturnCodeDesc.put(RETURN_CODE_DEPARTMENT_BLANK, "Department Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_ACCOUNT_NUMBER_BLANK, "Account_Num Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_ERROR_CRITERIA1, "Wrong Value Entered In 'Criteria' - Allowed Values - ACCOUNT, EVENTSOURCE");
		hmReturnCodeDesc.put(RETURN_CODE_ERROR_CRITERIA2, "Wrond Value Entered In 'Criteria' - Allowed Values - CUSTOMER, ACCOUNT, DEPARTMENT");
		hmReturnCodeDesc.put(RETURN_CODE_VALUE_PARAM_BLANK, "Value Parameter Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_BILL_SEQUENCE_BLANK, "Bill_Seq Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_ACCOUNT_DEPARTMENT_NOTFOUND, "Department Of Account Not Found");
		hmReturnCodeDesc.put(RETURN_CODE_DEPARTMENT_BLANK2, "Department Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_REPORT_NAME_BLANK, "Report Name Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_REPORT_ORDER_BLANK, "Report Order Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_OCBCPARAM_ERROR_CURRENT_REPORT_ID, "Could Not Get Current Report ID From Ocbc_Params");
		hmReturnCodeDesc.put(RETURN_CODE_REPORT_EXIST, "Report Already Exist");
		hmReturnCodeDesc.put(RETURN_CODE_REPORT_ID_BLANK, "Report ID Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_YEAR_BLANK, "Year Parameter Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_MONTH_BLANK, "Month Parameter Left Blank");
		hmReturnCodeDesc.put(RETURN_CODE_INACTIVE_USER, "InActive USer, However USername, Password Match While Authentication");
		hmReturnCodeDesc.put(RETURN_CODE_YEAR_INVALID, "Year Parameter is wrong");
		hmReturnCodeDesc.put(RETURN_CODE_MONTH_INVALID, "Month Parameter is wrong");
		hmReturnCodeDesc.put(RETURN_CODE_YEAR_MONTH_INVALID, "Year or Month Parameter is null");
		hmReturnCodeDesc.put(RETURN_CODE_USER_INVALID, "User does not exists or NOT authorized to access the given customer_ref on given date");
		hmReturnCodeDesc.put(RETURN_CODE_REPORT_FORMAT_BLANK, "Report format left blank");
		hmReturnCodeDesc.put(RETURN_CODE_USER_ID_BLANK, "User_Id left blank");
		hmReturnCodeDesc.put(RETURN_CODE_FILE_NOT_FOUND_FORMATTINGREQUEST, "File does not exist in Formattingrequest");
		hmReturnCodeDesc.put(RETURN_CODE_ACCOUNT_NUM_EXIST,"Account_Num already Exists");
		hmReturnCodeDesc.put(RETURN_CODE_ACCOUNT_LOCKED,"Account has been locked. Please contact Administrator.");
	}

	/**
	 * For example "1013" gives "Error: 1013\nDetails: Account_Num Does Not Exists", while an
	 * unknown "9999" gives "Error: 9999\nDetails: Unexpected Error".
	 */
	public static String getReturnCodeDescription(String code)
	{
		String desc = hmReturnCodeDesc.get(code);
		// A null result covers both a missing key and a key stored with a null value; a null code
		// also lands here and prints as "null", unless setConstants has stored a null key.
		if(desc != null)
			return "Error: " + code + "\nDetails: " + desc;
		else
			return "Error: " + code + "\nDetails: " + hmReturnCodeDesc.get(RETURN_CODE_NOCODE);
	}

	/**
	 * Merges each key and value of the given map into the shared table, adding codes or
	 * overwriting built-in descriptions; overwriting -1 also changes the fallback text for unknown
	 * codes. A null map throws NullPointerException at keySet, and an empty map changes nothing.
	 */
	public static void setConstants(HashMap<String, String> hmDBConstants)
	{
		String key;
		Iterator<String> itr = hmDBConstants.keySet().iterator();
		while(itr.hasNext())
		{
			key = itr.next();
			hmReturnCodeDesc.put(key, hmDBConstants.get(key));
		}		
	}

}
