/*
 * Decides whether to ask the current user for a stored export password, checks typed input against
 * it, and rates password strength. The lazily created singleton reads the user from UserContent on
 * every call, so results follow whoever is logged in at that moment. isPopExportPswDialog combines
 * the user-type check with hasExportPasssword, and verifyInputPassword then compares typed text
 * with the stored value. The static strength check counts character classes and returns a plugin
 * message on failure or null on success.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.content.UserContent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输出密码相关工具类
 */
public class ExportPasswordUtil {

	/** 
	 * 弱密码 不正确 集合
	 */
	private static final List<String> lowPass = new ArrayList<String>();

    /**
     * A password counts as default when, for user names longer than six characters, it is "sf" or
     * "fm" (any case) followed by the name's last six characters, or when it is in the weak list
     * ignoring case. Example: user "abcd123456" has tail "123456"; "SF123456" lowers to
     * "sf123456", whose text from index 2 is "123456", so the result is true. The tail is not
     * lowercased, so letters in it must already be lowercase to match. Both arguments must be
     * non-null.
     */
    private static boolean isDefaultPass(String userName, String pass){
        if(userName.length()>6){
            String endwith = userName.substring(
                  userName.length() - 6, userName.length());
            if(pass.toLowerCase().startsWith("sf")
                  && endwith.equals(pass.toLowerCase().subSequence(
                          2, pass.length()))){
                return true;
            }
            if(pass.toLowerCase().startsWith("fm")
                  && endwith.equals(pass.toLowerCase().subSequence(
                          2, pass.length()))){
                return true;
            }
        }
        if(lowPass.contains(pass.toLowerCase())){
            return true;
        }
        return false;
    }

	static {
		// Entries are lowercase because isDefaultPass lowercases the password before looking it
		// up.
		lowPass.add("sf123456");
		lowPass.add("fm123456");
		lowPass.add("fm12345678");
		lowPass.add("sf12345678");
		lowPass.add("a12345678");
		lowPass.add("aa123456");
		lowPass.add("aa112233");
	}

    private static class ExportPasswordUtilHolder
    {
        /**
         * The holder defers creating the instance until getInstance first touches it, and class
         * initialisation runs that creation once.
         */
        static final ExportPasswordUtil instance = new ExportPasswordUtil();
    }

    private ExportPasswordUtil()
    {}

    public static ExportPasswordUtil getInstance()
    {
        return ExportPasswordUtilHolder.instance;
    }
    //verify user is VIP user
    public static boolean verify_User_VIP()
    {
        // User type 1 is the only type accepted here.
        return UserContent.getInstance().getUserType()==1;
    }

	/*获取输出密码结果*/
    /**
     * no_validation 免验证 success_validation 不再输入输出密码 fail_validation
     * 输入输出密码，不再提示
     */
    public final String no_validation = "no_validation";
    public final String fail_validation = "fail_validation";
    public final String success_validation = "success_validation";

    //verify user is weight user
    public boolean verify_User_Weight(){
    	return UserContent.getInstance().getUserType() == 19;
    }
    
    /**
     * 是否有输出密码
     *@Title: hasExportPasssword
     *@return
     */
    public boolean hasExportPasssword()
    {
        String exportPsw = UserContent.getInstance().getUser().getExportPassword();
        // A null or empty stored password both count as not set.
        if(exportPsw!=null&&!"".equals(exportPsw)){
            return true;
        }
        return false;
    }
	/**
	 * 
	 *@Title: verifyInputPassword
	 *@param value
	 *@return true: true,那么进行相应的业务逻辑
	 */
	public boolean verifyInputPassword(String value) {
	    String exportPsw = UserContent.getInstance().getUser().getExportPassword();
		// The comparison is exact and case-sensitive, and a null input always fails, even when no
		// password is stored.
		if (value != null && value.equals(exportPsw)) {
			return true;
		}
		return false;
	}
    /**
     * 是否弹出输出密码验证框
     *@Title: isPopExportPswDialog
     *@return
     */
	public boolean isPopExportPswDialog()
    {
        // Check If the user is a VIP customer.
        if (verify_User_VIP() && hasExportPasssword())
        {
            // Both must hold, so a user of another type, or a type 1 user without a stored
            // password, is never prompted.
            return true;
        }
        return false;

    }

	/**
	 * <p>强密码规范</p>
	 * @param pass
	 * @return 不满足复杂度规范返回错误信息，满足规范返回null
	 */
	public static String isMeetPswordComplex2(String userName, String pass){
		// Length must be 6 to 20 inclusive; null or out-of-range input fails with B0081 before any
		// class is counted.
		if(pass == null || pass.length() < 6 || pass.length() > 20){
			return SystemToolkit.getPluginMessage("B0081");
		}
		String isDigit = "[0-9]";//允许的字符是数字
		String isLowerCase = "[a-z]"; //允许的字符为小写字母
		String isUpperCase = "[A-Z]"; //允许的字符为大写字母
		// Any character that is not an ASCII letter or digit counts here, including spaces and
		// non-Latin characters.
		String regEx = "[^a-zA-Z0-9]"; //允许的字符为特殊字符串
		int num = 0;
		//判断是否是数字
			Pattern pDigit = Pattern.compile(isDigit);
		    Matcher mDigit = pDigit.matcher(pass);
		    
		    if(mDigit.find()){
		    	num += 1;
		    }
		//判断小写字母
		    Pattern pLowerCase = Pattern.compile(isLowerCase);
		    Matcher mLowerCase = pLowerCase.matcher(pass);
		    if(mLowerCase.find()){
		    	num += 1;
		    }
		//判断大写字母
		    Pattern pUpperCase = Pattern.compile(isUpperCase);
		    Matcher mUpperCase = pUpperCase.matcher(pass);
		    if(mUpperCase.find()){
		    	num += 1;
		    }
		//判断特殊字符
		    Pattern pRegEx = Pattern.compile(regEx);
		    Matcher mRegEx = pRegEx.matcher(pass);
		    
		    if(mRegEx.find()){
		    	num += 1;
		    }
		//判断至少包含三种字母，数字，特殊字符的任意三种
		if(num > 2){
			// Three of the four classes suffice: "Abc12345" has a digit, a lowercase and an
			// uppercase letter, giving num 3 and null, while "abc12345" gives num 2 and message
			// B0088.
			return null;
		}
		 return SystemToolkit.getPluginMessage("B0088");
	}
}
