package kr.co.callalin.toy.api.result;

/** Base of every result: its payload as a result set, told apart by type. */
public class NXToyResultBase {
	public NXToyResultSet resultSet;
}
