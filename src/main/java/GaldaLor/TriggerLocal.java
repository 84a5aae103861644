/*
 * Calls KeyWordsLocal twice in order, passing GenerateToken's returned value as the token for
 * CreateNonRoutine.
 */
package GaldaLor;

public class TriggerLocal {
	public static void main(String[] args) throws Exception {
		KeyWordsLocal kw = new KeyWordsLocal();
		String token = kw.KeyWord("GenerateToken", "user01;;<PASSWORD>", "NA", false);
		kw.KeyWord("CreateNonRoutine", "user01;;4171;;SFO;;1", token, false);
	}
}
