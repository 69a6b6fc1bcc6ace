package com.evdelin.bcp.group;

import com.evdelin.amino.metadata.bean.support.MetadataBeanSupport;

/**
 * A category of groups, defined as metadata of the mech "bcp.group"; its id, name and title come
 * from the metadata header.
 */
public class GroupCategory extends MetadataBeanSupport {
}
