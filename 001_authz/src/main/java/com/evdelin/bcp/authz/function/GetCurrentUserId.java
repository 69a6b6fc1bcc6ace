/*
 * Script function that returns the ID of the User object kept in the current HTTP session under
 * "userId", found through Spring's thread-bound request. It returns null off a request thread or
 * when that attribute is missing or not a User.
 */
package com.evdelin.bcp.authz.function;

import com.evdelin.bcp.User;
import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class GetCurrentUserId implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		final ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		final HttpServletRequest request = attributes != null ? attributes.getRequest() : null;
		if(request != null) {
			final Object obj = request.getSession().getAttribute("userId");
			if(obj != null && obj instanceof User) {
				// The attribute holds a whole User rather than a bare ID, so the ID is taken from
				// it.
				return ((User)obj).getId();
			}
		}

		return null;
	}

}
