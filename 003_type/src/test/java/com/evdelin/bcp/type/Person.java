/*
 * A plain bean holding a name and an age, each read and written through a getter and setter.
 */
package com.evdelin.bcp.type;

/**
 * Java bean behind test.Person.
 */
public class Person {
	private String name;
	private int age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
