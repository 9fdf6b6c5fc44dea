package kr.co.callalin.toy.api.result;

/**
 * Base type of the nested ResultSet classes of the results, so that a reply's payload can be
 * handed on as one type and told apart with instanceof.
 */
public class NXToyResultSet {
}
