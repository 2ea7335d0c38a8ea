/*
 * Copies an AddressInfo's text fields into an object whose annotations declare the rules
 * ValidateUtil.validateAll checks, each failure coming back as a ValidateResult with a message
 * key. Values are copied in the constructor, so later setter calls on the source do not reach this
 * object. main builds a sample record and logs the key of each failed rule.
 */
package com.sf.module.system.util;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.system.ValidateUtil;
import com.sf.framework.validattion.annotation.MaxLength;
import com.sf.framework.validattion.annotation.MinLength;
import com.sf.framework.validattion.annotation.NotEmpty;
import com.sf.framework.validattion.annotation.Type;
import com.sf.framework.validattion.domain.BaseValidate;
import com.sf.framework.validattion.domain.ValidateResult;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.util.List;

public class AddressValidate implements BaseValidate {

    private static final Logger logger = LoggerFactory.getLogger(AddressValidate.class);
    
    @NotEmpty(msg ="Adress0029")
    @MaxLength(msg ="Adress0030", comValue =100)
    private String company;
    
    @NotEmpty(msg ="Adress0031")
    @MaxLength(msg ="Adress0032", comValue =30)
    private String pecitientName;
    
    /**
     * Phone must be non-empty and stay within the MinLength 7 and MaxLength 20 bounds; both length
     * rules report the same key.
     */
    @NotEmpty(msg ="Adress0033")
    @MaxLength(msg ="Adress0034", comValue =20)
    @MinLength(msg ="Adress0034", comValue =7)
    private String phone;
    
    @NotEmpty(msg ="Adress0035")
    @MaxLength(msg ="Adress0036", comValue =100)
    private String address;
    
    /**
     * Mobile has only a tel type rule and no NotEmpty rule, unlike the other four fields.
     */
    @Type(msg ="Adress0054", type ="tel")
    private String mobile;

    /**
     * addressInfo must be non-null; province, city and city code are not copied, so no rule here
     * covers them.
     */
    public AddressValidate(AddressInfo addressInfo) {
        this.company = addressInfo.getCompany();
        this.pecitientName = addressInfo.getPecitientName();
        this.phone = addressInfo.getPhone();
        this.address = addressInfo.getAddress();
        this.mobile=  addressInfo.getMobile();
    }

    public String getCompany() {
        return company;
    }

    public String getPecitientName() {
        return pecitientName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public static void main(String[] args) throws Exception {
        // Only company and a non-numeric mobile are set, leaving recipient name, phone and address
        // unset, so the logged keys show which rules reject them.
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setCompany("sdf");
        addressInfo.setMobile("sdfwer");
        AddressValidate addressValidate = new AddressValidate(addressInfo);
        List<ValidateResult> list = ValidateUtil.validateAll(addressValidate);
        if (list != null && list.size() > 0) {
            for (ValidateResult result : list) {
                logger.info(result.getMsgKey());
            }
        }
    }
}
