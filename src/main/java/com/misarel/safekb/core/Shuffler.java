package com.misarel.safekb.core;

import java.util.Random;

public class Shuffler {

	public static String shuffle(String input, boolean enabled) {
		if(!enabled){
			return input;
		}
		char[] inputs = input.toCharArray(); 
		Random rand = new Random();
		for(int i=inputs.length-1; i>=1; i--) {
			char ch = inputs[i];
			// Any slot up to and including i, so every order is equally likely.
			int r = rand.nextInt(i + 1);
			inputs[i] = inputs[r];
			inputs[r] = ch;
		}
		return new String(inputs);
	}
	
}
