/*
 * Turns a list of terms into the terms parameter, with one map of termID and isAgree per term. The
 * reply is read as an NXToyTermResult.
 */
package kr.co.callalin.toy.api.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;
import kr.co.callalin.toy.session.NXToySession;

/** Sends the member's answer to each term (termID, isAgree); the reply holds the terms as agreed. */
public class NXToyAgreeTermsRequest extends NXToyRequest {
	public static final String kTerms = "terms";

	private List<NXToyTerm> terms = null;

	public NXToyAgreeTermsRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/**
	 * Must be called before onPreExec, which iterates the list. An empty list sends an empty terms
	 * list.
	 */
	public void set(List<NXToyTerm> terms) {
		this.terms = terms;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		List<Map<String, Integer>> agreements = new ArrayList<Map<String, Integer>>();
		// A term with termID 3 and isAgree 1 becomes the map {termID=3, isAgree=1}. The list keeps
		// the terms' order.
		for (NXToyTerm term : terms) {
			Map<String, Integer> agreement = new HashMap<String, Integer>();
			agreement.put("termID", term.termID);
			agreement.put("isAgree", term.isAgree);
			agreements.add(agreement);
		}
		addParam(kTerms, agreements);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyTermResult.class;
	}
}
