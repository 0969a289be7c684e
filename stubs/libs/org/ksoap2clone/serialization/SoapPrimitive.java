/*
 * Stand-in for the SOAP client library's simple value: the text of a leaf element.
 */
package org.ksoap2clone.serialization;

public class SoapPrimitive {

	private final String name;
	private final String value;

	public SoapPrimitive(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
