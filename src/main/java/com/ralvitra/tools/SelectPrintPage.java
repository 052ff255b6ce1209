package com.ralvitra.tools;

import com.ralvitra.util.ConsoleInput;

public class SelectPrintPage extends ConsoleInput {

	public static void main(String[] args) throws Exception {
		SelectPrintPage page = new SelectPrintPage();
		page.go();
	}

	public void go() {
		System.out.println("Select Print Page V. 1.0");
		String temp = "";
		temp = readLine("Numero pagina finale: ");
		long pagFinale = Long.parseLong(temp);
		System.out.println("Prima Stampa:");
		boolean piu3 = true;
		// Prints 1,2,5,6,9,10,...: from -2 it steps +3, then +1, alternately, up to the last page.
		for (int i = -2; i <= pagFinale;) {
			if (piu3) {
				i = i + 3;
				piu3 = false;
			} else {
				i = i + 1;
				piu3 = true;
			}
			if (i <= pagFinale) // il passo puo' superare l'ultima pagina
				System.out.print(i + ",");
		}
		System.out.println("\n\nseconda Stampa:");
		piu3 = true;
		// The same +3/+1 pattern from 0 gives 3,4,7,8,11,12,...
		for (int i = 0; i <= pagFinale;) {
			if (piu3) {
				i = i + 3;
				piu3 = false;
			} else {
				i = i + 1;
				piu3 = true;
			}
			if (i <= pagFinale) // il passo puo' superare l'ultima pagina
				System.out.print(i + ",");
		}

	}

}
