/*
 * Entry point that only calls RegUserGoogleRequest.test().
 */
package eldaro;

import com.cylerex.json.RegUserGoogleRequest;

public class CylerexServerParser_112 {
	
	public static void main(String[] args) 
	{
		RegUserGoogleRequest.test();
	}
}
