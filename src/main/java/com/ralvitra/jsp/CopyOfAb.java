/*
 * Static helpers that return HTML fragments for JSP pages: most return a string of inline
 * JavaScript event-handler attributes to place inside an input tag, and jsSwInit returns a script
 * block plus a hidden input. The handlers call page-side functions (checkDate, formatDate,
 * focusNextOnCr, focusNext, submitForm, printDate, openSW) that must exist in the page. jsSwInit
 * and jsSw work as a pair: jsSwInit declares a global <field>Changed flag for each search field,
 * and the handlers from jsSw set, test and reset that flag. So jsSwInit must be emitted before
 * those handlers can run.
 */
package com.ralvitra.jsp;

import com.ralvitra.util.StringTokenizer;

public final class CopyOfAb {

	/**
	 * These two constants wrap the variable declarations that jsSwInit emits in a script element.
	 */
	public static final String JS_SCRIPT_OPEN = "\n<script language=\"JavaScript\" type=\"text/JavaScript\">\n"; 
	public static final String JS_FORM_SUBMIT = "submitForm(event);"; 
	public static final String JS_SCRIPT_CLOSE = "\n</script>\n"; 

	public static final String jsDateInput(String nextFocus, String printDate) {
		return jsDateInput(nextFocus, printDate, false);
	}

	/**
	 * Builds the handlers by joining onFocus, onChange, onKeyDown, onKeyUp and an optional onBlur.
	 * Each piece starts with a space, so the result can follow an attribute already in the tag.
	 */
	private static final String jsDateInput(String nextFocus, String printDate, boolean submit) {
		String s_focus = " onFocus=\"this.select();\"";
		String s_change = " onChange=\"checkDate(this)\"";
		String s_keyup = " onKeyUp=\"formatDate(this, event.keyCode,'up')\"";
		String s_keydown;
		// A non-null nextFocus makes Enter move the focus and the submit flag is ignored; only
		// when nextFocus is null can Enter check the date and call submitForm.
		if (nextFocus==null) {
			if (submit) {
				s_keydown = " onKeyDown=\"if(event.keyCode==13 ) {if(checkDate(this)){submitForm(event);}} else {formatDate(this, event.keyCode,'down')}\" ";
			} else 
				s_keydown = " onKeyDown=\"formatDate(this, event.keyCode,'down')\"";
		} else {
			s_keydown = new StringBuilder(" onKeyDown=\"if(event.keyCode==13) {focusNextOnCr(event,'").append(nextFocus).append("');} else {formatDate(this, event.keyCode,'down')}\" ").toString();
		}
		String s_blur;
		// With a null printDate no onBlur handler is added at all.
		if (printDate==null)
			s_blur = "";
		else
			s_blur = new StringBuilder(" onBlur=\"printDate(this,'").append(printDate).append("');\"").toString();
		return new StringBuilder(s_focus).append(s_change)
		.append(s_keydown).append(s_keyup).append(s_blur)
		.toString();
	}
	
	public static final String jsDateInputS(String nextFocus, String printDate) {
		return jsDateInput(nextFocus, printDate, true);
	}
	
	public static final String jsDateInput(String nextFocus) {
		return jsDateInput(nextFocus, null);
	}

	/**
	 * The single argument here is printDate, while in the one-argument jsDateInput it is
	 * nextFocus.
	 */
	public static final String jsDateInputS(String printDate) {
		return jsDateInput(null, printDate, true);
	}

	public static final String jsDateInput() {
		return jsDateInput(null, null);
	}
	
	/**
	 * The handler saves only when the element with id NS has the value 0, which the onKeyUp
	 * handler from jsSw resets; otherwise it returns false.
	 */
	public static final String onSubmitSave() {
		return "if (getElementById('NS').value==0){alert('pio');if(checkFields()) formSaveCommand();else return false;}else return false;";
	}
	
	public static final String jsDateInputS() {
		return jsDateInput(null, null, true);
	}

	public static final String jsCr(String nextField) {
		return jsCr(nextField, 0);
	}

	public static final String jsCr(String nextField, long fieldLength) {
		// Single-choice select lists are skipped because select() is meant for text fields.
		String s_focus = " onFocus=\"if(this.type!='select-one') this.select();\"";
		// Without a next field only the focus handler is returned and fieldLength is ignored.
		if (nextField==null || nextField.isEmpty())
			return s_focus;
		else {
			String s_keydown = new StringBuilder(" onKeyDown=\"focusNextOnCr(event,'").append(nextField).append("');\"").toString();
			String s_keyup;
			// A positive length adds jump-on-full: jsCr("cap", 5) adds
			// onKeyUp="focusNext(this,event,'cap',5);".
			if (fieldLength>0)
				s_keyup = new StringBuilder(" onKeyUp=\"focusNext(this,event,'").append(nextField).append("',").append(fieldLength).append(");\"").toString();
			else
				s_keyup = "";
			return new StringBuilder(s_focus).append(s_keydown).append(s_keyup).toString();
		}
	}
	
	public static final String jsCrS() {
		String s_focus = " onFocus=\"this.select();\"";
		String s_keydown = " onKeyDown=\"if(event.keyCode==13)submitForm(event);\"";
		return new StringBuilder(s_focus).append(s_keydown).toString();
	}
	
	/**
	 * Tokens are split on commas, so "cod,desc" yields "codChanged=false;" and
	 * "descChanged=false;" on separate lines inside the script.
	 */
	public static final String jsSwInit(String searchFields) {
		StringTokenizer st = new StringTokenizer(searchFields, ",");
		StringBuffer initScript = new StringBuffer(JS_SCRIPT_OPEN);
		String t = "=false;\n";
		String c = "Changed";  
		
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			initScript.append(token);
			initScript.append(c);
			initScript.append(t);
		}
		initScript.append(JS_SCRIPT_CLOSE);
		String dummy = "<input name=\"dummy\" type=\"hidden\" id=\"dummy\" >";
		return (initScript + dummy);
	}

	public static final String jsSw(String form, String theSvlt, String searchField, String nextField, String returnFields) {
		String varChanged = new StringBuilder(searchField).append("Changed").toString();
		// A null or empty form name falls back to "dettaglio".
		if (form==null || form.isEmpty()) form="dettaglio";

		StringTokenizer st = new StringTokenizer(returnFields, ",");
		StringBuffer rf = new StringBuffer();

		// With form "dettaglio" and returnFields "cod,desc", rf becomes
		// ",dettaglio.cod,dettaglio.desc". It is appended to the target list passed to openSW.
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			rf.append(",").append(form).append(".").append(token);
		}

		String onFocus = " onFocus=\"this.select();\"";
		String onKeyUp = new StringBuilder(" onKeyUp=\"document.").append(form).append(".NS.value=0;\"").toString();
		// Enter sets the form's NS field to 1 and moves the focus to nextField.
		String onKeyDown = new StringBuilder(" onKeyDown=\"if(event.keyCode==13) {document.").append(form).append(".NS.value=1;document.getElementById('").append(nextField).append("').focus();}\" ").toString();
		// The search window opens on blur only if the field changed since the last lookup. Its URL
		// is theSvlt followed by the field's current value, and the flag is then cleared, so
		// leaving an unchanged field opens nothing.
		String onBlur = new StringBuilder(" onBlur=\"if(").append(varChanged).append("){openSW('").append(theSvlt).append("'+").append(form).append(".").append(searchField).append(".value,'NSF.").append(form).append(".").append(nextField)
			.append(rf.toString()).append("');")
			.append(varChanged).append("=false;}\" ").toString();
		String onChange = new StringBuilder("onChange=\"").append(varChanged).append("=true;\"").toString();
		return new StringBuilder(onBlur).append(onKeyDown).append(onKeyUp).append(onChange).append(onFocus).toString();
	}

	/**
	 * jsSwD and jsSwR differ only in the fixed form name passed to jsSw.
	 */
	public static final String jsSwD(String theSvlt, String searchField, String nextField, String returnFields) {
		return CopyOfAb.jsSw("dettaglio", theSvlt, searchField, nextField, returnFields);
	}

	public static final String jsSwR(String theSvlt, String searchField, String nextField, String returnFields) {
		return CopyOfAb.jsSw("ricerca", theSvlt, searchField, nextField, returnFields);
	}
}
