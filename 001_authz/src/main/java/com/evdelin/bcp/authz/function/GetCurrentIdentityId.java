/*
 * Script function that returns the identity ID stored in the current HTTP session under
 * "currentIdentityId", found through Spring's thread-bound request attributes. It ignores its
 * context and arguments and yields null off a request thread or when no UUID is stored.
 */
package com.evdelin.bcp.authz.function;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class GetCurrentIdentityId implements ScriptFunctionSpi {

	@Override
	public Object invoke(ScriptContext context, Object[] args) {
		final ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		final HttpServletRequest request = attributes != null ? attributes.getRequest() : null;
		if(request != null) {
			// getSession() with no argument creates a session if the request has none.
			final Object obj = request.getSession().getAttribute("currentIdentityId");
			if(obj != null && obj instanceof UUID) {
				return obj;
			}
		}

		return null;
	}
}
