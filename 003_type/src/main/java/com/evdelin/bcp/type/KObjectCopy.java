/*
 * Full KObject interface combined with the change tracking of KMapCopy.
 */
package com.evdelin.bcp.type;

public interface KObjectCopy extends KObject, KMapCopy {

}
