/*
 * Matches, in a db4o query, only AddressInfoFx objects whose user id equals the current user's and
 * whose default flag is true; the instanceof Boolean test rejects a null flag before it is
 * unboxed.
 */
package com.sf.module.system.util;

import com.db4o.query.Predicate;
import com.sf.common.domain.AddressInfoFx;
import com.sf.framework.core.content.UserContent;

/**
 * 地址簿用到的检索器
 */
public class AddressInfoPredicate<T> extends Predicate<T> {

	private static final long serialVersionUID = 767866907559362646L;
   
    public boolean match(T et){
    	Long userId = UserContent.getInstance().getUser().getId();
		 
		if (et instanceof AddressInfoFx){
			AddressInfoFx address = (AddressInfoFx) et;
			if (userId.longValue() == address.getUserId() && address.getIsDefault() instanceof Boolean && address.getIsDefault()) {
				return true;
			}
		}
    	return false;
    }
}
