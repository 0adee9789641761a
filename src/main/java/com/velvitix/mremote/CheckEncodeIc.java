package com.velvitix.mremote;

// Heuristic detection of the IR encoding from the first captured samples.
//  RC5: samples in > 40 && < 58 or > 85 && < 117
//  RC6: leading sample in > -128 && < -96, then samples in > 40 && < 64 or > 16 && < 37
public class CheckEncodeIc 
{
	/**
	 * Passes only when each of the first 14 samples (indexes 0 to 13) lies in 41..57 or 86..116.
	 * Sample 14 is read but never decides the result. din must hold at least 15 bytes whenever the
	 * early samples match.
	 */
	public boolean IsRC5(byte[] din)
	{
		int i;
		for( i=0; i < 15;i++)
		{
			if( ((din[i] > 40)&&(din[i] < 58)) ||((din[i] > 85)&&(din[i] < 117))) continue;
			else break;
		}
		if( i > 13)
			return true;
		else
			return false;
	}
	
	/**
	 * Needs a leading sample in -127..-97, then samples 1 to 10 each in 17..36 or 41..63. 37..40
	 * is rejected.
	 */
	public boolean IsRC6(byte[] din)
	{
		int i;
		if(( din[0]> -128)&&(din[0] < -96))
		{
			for( i=1; i < 15;i++)
			{
				if( ((din[i] > 40)&&(din[i] < 64)) ||((din[i] > 16)&&(din[i] < 37))) continue;
				else break;
			}
		}
		else
			return false;
		// i > 10 means the loop got past index 10 before any mismatch.
		if( i > 10)
			return true;
		else
			return false;
	}

}
