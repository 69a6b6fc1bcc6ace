package com.evdelin.bcp.authz.internal.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

import com.evdelin.bcp.authz.AuthzType;
import com.evdelin.bcp.authz.Identity;
import com.evdelin.bcp.authz.IllegalAuthorizationException;
import com.evdelin.bcp.authz.Privilege;
import com.evdelin.bcp.authz.PrivilegeParam;
import com.evdelin.bcp.authz.dao.PrivilegeDao;
import com.evdelin.bcp.authz.internal.ObjectAuthorization;
import com.evdelin.bcp.authz.service.IdentityService;
import com.evdelin.bcp.authz.service.PrivilegeMetaService;
import com.evdelin.bcp.authz.service.SysIdentityService;

class PrivilegeServiceImplTest {

	/**
	 * An identity that may delegate an object grants access to it on; another object is refused.
	 */
	@Test
	void grantsOnAnObjectTheCurrentIdentityMayDelegate() {
		UUID privilegeId = UUID.randomUUID(), current = UUID.randomUUID(), grantee = UUID.randomUUID();
		UUID objId = UUID.randomUUID(), otherObjId = UUID.randomUUID();
		Privilege privilege = mock(Privilege.class);
		when(privilege.getId()).thenReturn(privilegeId);
		when(privilege.getType()).thenReturn(Privilege.Type.OBJECT);
		PrivilegeMetaService metaService = mock(PrivilegeMetaService.class);
		when(metaService.getPrivilege(privilegeId)).thenReturn(privilege);
		IdentityService identityService = mock(IdentityService.class);
		when(identityService.getCurrentIdentityId()).thenReturn(current);
		when(identityService.get(any())).thenReturn(Optional.of(new Identity()));
		PrivilegeDao privilegeDao = mock(PrivilegeDao.class);
		when(privilegeDao.verifyObjectAuthorization(privilegeId, current, objId, AuthzType.DELEGATE)).thenReturn(true);
		PrivilegeServiceImpl service = new PrivilegeServiceImpl();
		ReflectionTestUtils.setField(service, "privilegeDao", privilegeDao);
		ReflectionTestUtils.setField(service, "identityService", identityService);
		ReflectionTestUtils.setField(service, "privilegeMetaService", metaService);
		ReflectionTestUtils.setField(service, "sysIdentityService", mock(SysIdentityService.class));

		service.grantAccess(privilegeId, grantee, PrivilegeParam.newObjectPrivilegeParam(objId));

		ArgumentCaptor<ObjectAuthorization> granted = ArgumentCaptor.forClass(ObjectAuthorization.class);
		verify(privilegeDao).grant(granted.capture());
		assertEquals(objId, granted.getValue().getObjId());
		assertEquals(grantee, granted.getValue().getGranteeId());
		assertEquals(current, granted.getValue().getAccessGrantor());
		assertThrows(IllegalAuthorizationException.class,
				() -> service.grantAccess(privilegeId, grantee, PrivilegeParam.newObjectPrivilegeParam(otherObjId)));
	}
}
