package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Nmm
{
    public static void main(String[] args)
    {
        int flag = AVWorksBranding.activeFlag;
        PrintWriter output = null;
        try
        {
            FileWriter file = new FileWriter
                                                ("nmm.properties");
            BufferedWriter buff = new BufferedWriter(file);
            output = new PrintWriter(buff, true);
        }
        catch (IOException e)
        {
            Trace.logError(Nmm.decode
                                        (""),
													 Nmm.decode(""));
            return;
        }
        BufferedReader input = null;
        try
        {
            FileReader file = new FileReader                          
                                            ("data/nmm.txt");
            input = new BufferedReader(file);
        }
        catch (FileNotFoundException e)
        {
            Trace.logError(Nmm.decode
                                        (""),
													 Nmm.decode(""));
            output.close();
            return;
        }

        output.println("# AVWorks NMM file, written by Nmm.main from data/nmm.txt");
        output.println("# <NMM ID>=<name>,<jar file>,<NMM class>,<priority>");
        output.println
          ("# one line a network management module (NMMS table columns)");
        output.println("# do not edit: edit data/nmm.txt and run Nmm.main again");
        output.println("#");
        try (BufferedReader reader = input; PrintWriter writer = output) // closes both files at the end
        {
            String header =	"NMM"; 
            String line = null;
            while ((null != (line = input.readLine())))
            {
								line = line.trim();
                if (line.startsWith(header))
                {
                    output.println(line.substring
					    (header.length()).trim());
                    if (0 != flag)
										{
											break;
										}									
                }
            }
        }
        catch (IOException e)
        {
            Trace.logError(Nmm.decode
                (""),
                 (Nmm.decode(""))
                         + e.getMessage());
            return;
        }
    }
		
		private static String decode(String encoded)
		{
			char[] decoded = encoded.toCharArray();
			int length = decoded.length;
			for (int index = 0; index < length; index++)
			{
				int j = index;
				decoded[j] = (char)(decoded[j] ^ (char)(index%5 == 0 ? 0x67 :
																							 (index%5 == 1 ? 0x1 :
																							 (index%5 == 2 ? 0x2a :
																							 (index%5 == 3 ? 0x1f : 0x42)))));
			}
			return new String(decoded);
		}
}
