/*
 * Pairs a parent trait with the converter that turns a child trait's configuration into the
 * configuration the parent receives when its closure is created.
 */
package com.evdelin.bcp.biz.internal;

import com.evdelin.bcp.biz.BizConfigConvert;
import com.evdelin.bcp.biz.Biztrait;
import com.evdelin.bcp.biz.BiztraitInheritance;

/**
 * 业务特征继承关系
 */
public final class BiztraitInheritanceImpl implements BiztraitInheritance
{
	private Biztrait biztrait;
	
	private BizConfigConvert bizConfigConvert;
	
	
	/**
	 * Leaves the converter null, so callers needing conversion must use the two-argument form.
	 */
	public BiztraitInheritanceImpl(Biztrait biztrait)
	{
		this.biztrait = biztrait;
	}
	
	
	public BiztraitInheritanceImpl(Biztrait biztrait, BizConfigConvert bizConfigAdapter)
	{
		this.biztrait = biztrait;
		this.bizConfigConvert = bizConfigAdapter;
	}


	@Override
	public Biztrait getBiztrait()
	{
		return this.biztrait;
	}

	@Override
	public BizConfigConvert getBizConfigConvert()
	{
		return this.bizConfigConvert;
	}

}
