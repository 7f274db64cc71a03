/*
 * Cleans strings under numbered rules that replace unwanted characters with underscores and cap
 * the length, and reports each change through a subclass hook. Callers register a rule once, keep
 * the returned id, and pass it with each string to getValidString. In TRACK_CHANGES mode a rule
 * remembers every input and its output. It returns the same result for a repeated input and keeps
 * distinct inputs apart by appending a five-digit counter.
 */
package MITI.bridges.Talend.Export.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class StringValidator {

	public static enum ValidationMode {
		TRACK_CHANGES,
		FIX_ONLY
	}

	private static class StringValidatorRule {
		private final String replaceText = "_";
		int id;
		final String badSymbolsRegExp;
		final int maxLength;
		final String objectName;
		final String propertyName;
		final ValidationMode mode;
		/**
		 * Maps each processed input to its output; the map's values are the outputs already taken.
		 */
		private Hashtable<String, String> fixedStringsHash = new Hashtable<String, String>();
		/**
		 * Set by each getToolValidString call and read by getValidString right after it.
		 */
		private boolean isFixed;

		public StringValidatorRule(int id, String badSymbolsRegExp, int maxLength, String objectName, String propertyName, ValidationMode mode) {
			this.badSymbolsRegExp = badSymbolsRegExp;
			this.maxLength = maxLength;
			this.id = id;
			this.objectName = objectName;
			this.propertyName = propertyName;
			this.mode = mode;
		}

		@SuppressWarnings("unused")
		private boolean equals(String badSymbolsRegExp, int maxLength, String objectName, String propertyName, ValidationMode mode) {
			boolean generalResult = (badSymbolsRegExp != null && this.badSymbolsRegExp != null) ? this.badSymbolsRegExp.equals(badSymbolsRegExp) : this.badSymbolsRegExp == badSymbolsRegExp;
			return generalResult &&
					maxLength == this.maxLength &&
					this.objectName.equals(objectName) &&
					this.propertyName.equals(propertyName) &&
					this.mode == mode;
		}

		private int getId() {
			return id;
		}

		public String getToolValidString(String origString) {
			isFixed = false;
			if (origString == null || origString.isEmpty()) {
				return origString;
			}

			if (mode == ValidationMode.TRACK_CHANGES) {
				String toolString = fixedStringsHash.get(origString);
				// if we find existing replacement string in the hashtable, then return it
				if (toolString != null) {
					return toolString;
				}
			}
			// if we don't find replacement string, then original string should be processed
			String resultString = origString;
			// removing bad symbols
			if (badSymbolsRegExp != null && !badSymbolsRegExp.isEmpty()) {
				// Trims, replaces each match with an underscore, then collapses pairs of
				// underscores. With the regex "[^A-Za-z0-9]", " order  id " becomes "order__id"
				// and then "order_id".
				resultString = origString.trim().replaceAll(badSymbolsRegExp, replaceText).replaceAll(replaceText+replaceText, replaceText);
			}

			// FIX_ONLY only truncates and keeps no history, so different inputs can produce the
			// same output.
			if (mode == ValidationMode.FIX_ONLY) {
				return resultString.substring(0, maxLength < resultString.length() ? maxLength : resultString.length());
			}

			// With maxLength 10, "customer_name" is cut to "customer_n". If that is already an
			// output, the candidates "custo00001", "custo00002" and so on are tried until one is
			// free.
			if (resultString.length() > maxLength || fixedStringsHash.containsValue(resultString)) {
				// resultstring is still too long, let's cut it to the maxlength
				resultString = resultString.substring(0, Math.min(maxLength, resultString.length()));
				// resultstring still exists in hashtable
				int i = 1;
				String prefix = resultString.substring(0, Math.min(maxLength-5, resultString.length()));
				while (fixedStringsHash.containsValue(resultString)) {
					resultString = String.format("%s%05d",
							prefix, // reduce string for 5 chars
							i++); // add number to the fixed string end.
				}
			}
			// we don't have this string in hashtable, let's add it there
			if (fixedStringsHash.get(origString) == null) {
				// Every processed string is recorded so its output is reserved; isFixed is true
				// only for strings that were changed.
				fixedStringsHash.put(origString, resultString);
				isFixed = !resultString.equals(origString);
			}
			return resultString;
		}

		public boolean isNeedPrintMessage() {
			return isFixed;
		}

		public final String getObjectName() {
			return objectName;
		}
		public final String getPropertyName() {
			return propertyName;
		}
		public int getMaxLength() {
			return maxLength;
		}
	}

	private List<StringValidatorRule> rules = new ArrayList<StringValidatorRule>();

	protected abstract void printFixedStringMessage(String objectName, String property, int maxlength, String oldString, String newString);

	/**
	 * Returns the id of an existing rule with identical settings instead of adding a duplicate.
	 * Otherwise the new id is the rule's index in the list.
	 */
	public int registerNewRule(
			String badSymbolsRegExp, int maxLength, 
			String objectName, String propertyName,
			ValidationMode mode) {
		for (StringValidatorRule rule: rules) {
			if (rule.equals(badSymbolsRegExp, maxLength, objectName, propertyName, mode)) {
				return rule.getId();
			}
		}

		int id = rules.size();
		rules.add(new StringValidatorRule(id, badSymbolsRegExp, maxLength, objectName, propertyName, mode));
		return id;
	}

	public String getValidString(int idRule, String origString) {
		StringValidatorRule rule = rules.get(idRule);
		if (rule == null) {
			throw new IllegalStateException("Rule #" + idRule + " is not defined for string \'" + origString + "\'");
		}
		String validString = rule.getToolValidString(origString);
		// An input served from the cache leaves the flag false, so each change is reported only
		// the first time.
		if (rule.isNeedPrintMessage()) {
			printFixedStringMessage(
					rule.getObjectName(), rule.getPropertyName(),
					rule.getMaxLength(), origString, validString);
		}
		return validString;
	}
}
