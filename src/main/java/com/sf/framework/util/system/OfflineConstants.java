/*
 * Groups offline-processing constants into nested interfaces: an interface type, processing status
 * codes 0 to 2, and the mode to follow after failed or successful processing.
 */
package com.sf.framework.util.system;

public class OfflineConstants {
	public interface InterfaceType{

		public static String WEIGHT = "1";
	}	
	
	public interface DealStatus{
		
		public static int NOT_PROCESS = 0;
		public static int PROCESSING = 1;
		public static int PROCESSED = 2;
	}
	
	public interface FailProcssMode{
		
		public static String CONTINUE = "CONTINUE";
	}
	
	public interface SucProcssMode{
		
		public static String DEL = "1";
		public static String KEEP = "2";
	}
	
}
