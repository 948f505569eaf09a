/*
 * Gives the English name of a weekday from its index, where 0 is Sunday.
 */
package org.brinovia.android.lib.util;

class Week{
	private String[] sWeek = { "Sunday", "Monday", "Tuesday", "Wednesday",
		    "Thursday", "Friday", "Saturday"};

	int iWeek;
	
	
	//First Define the constructors
	public Week(){
		iWeek=0;
	}
	
	public Week(int w){
		// Any index outside 0–6 falls back to Sunday.
		if (w<=6 && w>=0){
			iWeek=w;
		}else {
			System.out.println("Week out of range, I think you want Sunday");
			iWeek=0;
		}
	}
	
	
	@Override
	public String toString(){
		return sWeek[iWeek];
	}
}
