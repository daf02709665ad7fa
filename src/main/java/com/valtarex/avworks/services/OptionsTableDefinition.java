package com.valtarex.avworks.services;

import com.valtarex.lib.database.DefaultTableDefinition;

class OptionsTableDefinition extends DefaultTableDefinition
{
    OptionsTableDefinition( String name )
	{
		super( name );
	}
	
	public String getPrimaryKeyString()
	{
		return "ATTRIBUTE";
	}

    private static String decodeString(String input)
    {
        // Convert the string to a character array.
        char [] array = input.toCharArray();
        int len = array.length;
        for (int i = 0; i < len; i++)
        {
            // 'secretchar' is the char that will be used to 'decode' the string.
            int secretchar;
            switch(i % 5)
            {
                case 0:
                    secretchar = (int) 'v';
                    break;
                case 1:
                    secretchar = (int) ' ';
                    break;
                case 2:
                    secretchar = (int) '[';
                    break;
                case 3:
                    secretchar = (int) '[';
                    break;
                default:
                    secretchar = (int) 'U';
                    break;
            }
            /*
             * Perform a bitwise exclusive-or on the character and the new
             * 'secretchar', then store the decoded character in the array.
             */
            array[i] = (char)((int) array[i] ^ secretchar);
        }

        // Return a new string from the decoded character array
        return new String (array);
    }

}
