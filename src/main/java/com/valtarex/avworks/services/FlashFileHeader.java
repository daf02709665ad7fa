/*
 * Reads a fixed 0xa0-byte header from a stream and takes out its text fields (version, country,
 * language, creation date and time) and two big-endian integers that locate a data section. It
 * then reads that section to get the OEM and product family codes, and sets a flash file type from
 * a one-byte flag. All parsing happens in the constructor, which consumes the stream in order: the
 * header first, then a skip forward to the data offset. The getters only return the stored
 * results. When AVWorksBranding.activeFlag is zero, the header length and data size are checked
 * and the section codes are parsed. Otherwise those steps are skipped and the file type is fixed
 * at 1.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses a flash file header and stores the data in easily obtained 
 * member variables.
 *
 */
public class FlashFileHeader
{   
	private final static String dateTimeFormat                  = "MM/dd/yyyy HH:mm:ss";
    private final static String encodingType                    = "US-ASCII";
	/**
	 * Decoded once when the class loads; used as the message prefix in getHeaderData when fewer
	 * header bytes arrive than expected.
	 */
	private final static String parsedHeader                    = unscramble("");
	private final static String invalidHeaderSize               = unscramble("");

    // Field offsets and lengths in bytes
    private final int versionOffset                    = 0x78;
    /**
     * Offsets count from the start of the header. The version field runs from 0x78 (120) for 32
     * bytes and ends at 152, which is 0x98, where the data offset field begins.
     */
    private final int versionLength                    = 32;
    private final int dateOffset                       = 6;
    private final int dateLength                       = 10;
    private final int timeOffset                       = 16;
    private final int timeLength                       = 10;
    private final int flashTypeOffset                  = 56;
    private final int flashTypeLength                  = 1;
    /**
     * The data offset and data size fields are 4 bytes each, at 0x98 and 0x9c, so together they
     * end at 0xa0, the last byte of the header.
     */
    private final int dataOffset                       = 0x98;
    private final int dataOffsetLength                 = 4;
    private final int dataSizeOffset                   = 0x9c;
    private final int dataSizeLength                   = 4;
    /**
     * With activeFlag zero, these are the only data section sizes accepted: 16 and 22 bytes.
     */
    private final int altDataSizeA                     = 0x10;
    private final int altDataSizeB                     = 0x16;
    /**
     * Number of header bytes read first; it is also subtracted from the data offset, because the
     * stream has already moved past these bytes.
     */
    private final int headerSize                       = 0xa0;

    private final int countryOffset					   = 59;
    private final int countryLength					   = 2;
    private final int languageOffset			       = 61;
    private final int languageLength			       = 3;

    private final int reservedLength				   = 1;
    private final String reservedTextA					   = "";
    private final String reservedTextB					   = "";

	public final int fileVersionMajor			= 1;
	public final int fileVersionMinor			= 2;
    
	private String version;
    private String country;
    private String language;
	private Date   createDateTime;
    private int    productFamilyCode;
    private int    productOEMCode;
    private int    flashFileType;

    public FlashFileHeader(InputStream instream) throws IOException 
    {
        int branding = AVWorksBranding.activeFlag;

		Trace.logInfo("", "");
        // With the flag at zero, a stream shorter than 160 bytes ends construction with
        // StreamCorruptedException.
        byte[] fileHeader = getHeaderData(instream);
        // Parse common file fields.
        byte[] versionBytes = getByteHeaderData(versionOffset, versionLength, fileHeader);
        version = convertBytesToString(versionBytes);
        Trace.logInfo("", "" + version);
        
        byte[] countryBytes = getByteHeaderData(countryOffset, countryLength, fileHeader);
        country = convertBytesToString(countryBytes);
        Trace.logInfo ("", "" + country);
        
        byte[] languageBytes = getByteHeaderData(languageOffset, languageLength, fileHeader);
        language = convertBytesToString(languageBytes);
        Trace.logInfo ("", "" + language);

		// getStringHeaderData stops at the first zero byte, and the trim below removes space
		// padding. That lets an 8-character time such as HH:mm:ss sit in a 10-byte field.
		String date  = getStringHeaderData(fileHeader, dateOffset, dateLength);
        String time  = getStringHeaderData(fileHeader, timeOffset, timeLength);

        String dateAndTimeString = date.trim() + " " + time.trim();
 		SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
		// Parsing through a ParsePosition returns null on a mismatch instead of throwing, so
		// createDateTime can be null.
		createDateTime = sdf.parse(dateAndTimeString, new ParsePosition(0));
        
		// Both fields are 4-byte big-endian values, decoded by getInt.
		int dataOffsetVal = getInt(getByteHeaderData(dataOffset, dataOffsetLength, fileHeader));
        Trace.logInfo ("", "" + dataOffsetVal);
        int dataSizeBytes = getInt(getByteHeaderData(dataSizeOffset, dataSizeLength, fileHeader));
        Trace.logInfo ("", "" + dataSizeBytes);
		// the data size must be one of the two known sizes
		if (branding == 0 && (dataSizeBytes != altDataSizeA) && (dataSizeBytes != altDataSizeB))
		{
			Trace.logInfo ("", "");
			throw new StreamCorruptedException();
		}
		
        // Begin parsing the data section.
        byte[] sectionHead = new byte[dataSizeBytes];
        // The data offset is counted from the start of the file. For example, an offset of 0x100
        // (256) skips 96 bytes. A value below 160 gives a zero or negative count, and skipNBytes
        // then skips nothing.
        instream.skipNBytes(dataOffsetVal-headerSize);
        // readNBytes can return fewer bytes at end of stream without throwing; any unread bytes
        // stay zero.
        instream.readNBytes(sectionHead, 0, dataSizeBytes);
        // Get first section record to parse product type and OEM type.
        int offset = 0;
        // Each section record holds a 2-byte big-endian type and a 2-byte length, then the data.
        // For example, 00 01 00 02 00 05 gives type 1 with OEM code 5, moves offset to 2+4=6, and
        // the family code is then read from bytes 10 and 11.
        int nextSectionType = (sectionHead[0]&0xff)<<8;
		nextSectionType += (sectionHead[1]&0xff);
		if (branding == 0) {
			if (nextSectionType == 0x0001) { // next item is the OEM code.
				int sectionDataIndex = offset+4;
				
				productOEMCode = (sectionHead[sectionDataIndex+0]&0xff)<<8;
				productOEMCode += (sectionHead[sectionDataIndex+1]&0xff);
		        Trace.logInfo ("", "" + productOEMCode);
				// skip this section's data plus its size and type fields.
				offset = ((sectionHead[2]&0xff)<<8) + (sectionHead[3]&0xff) + 4;
			}
			// The family code is read from the record at offset without checking that record's
			// type.
			int sectionDataIndex = offset+4;
			
			productFamilyCode = (sectionHead[sectionDataIndex+0]&0xff)<<8;
			productFamilyCode += (sectionHead[sectionDataIndex+1]&0xff);
	        Trace.logInfo ("", "" + productFamilyCode);
		}
        
        // A single byte at offset 56. "B" in either case gives type 2, and any other value gives
        // 1.
        byte[] flashTypeBytes = getByteHeaderData(flashTypeOffset, flashTypeLength, fileHeader);
        String flashtype = convertBytesToString(flashTypeBytes);
        if (branding == 0)
        {
            // determine the flashTypeBytes type, boot or application
            if (flashtype.equalsIgnoreCase("B"))
                flashFileType = 2;
            else 
                flashFileType = 1;
        }
        else
        {
            flashFileType = 1;
        }
                
        Trace.logInfo ("", "" + flashFileType);
    }

    /** Returns the version of this firmware file.*/
    public String getVersion() throws IOException
    {
        return version;
    }

    /** Returns the country of this firmware file.*/
    public String getCountry() throws IOException
    {
        return country;
    }

    /** Returns the language of this firmware file.*/
    public String getLanguage() throws IOException
    {
        return language;
    }

    /** Returns the datetime stamp of this firmware file.*/
    public Date getCreateDateTime() throws IOException
    {
        // May be null when the date and time text did not match the pattern.
        return createDateTime;
    }

    /** Returns the product family code of this firmware file.*/
    public int getProductFamilyCode() throws IOException
    {
        return productFamilyCode;
    }

    /** Returns the product OEM code of this firmware file.*/
    public int getProductOEMCode() throws IOException
    {
        return productOEMCode;
    }

	/** Returns the product type of this firmware file. */
	public int getFlashFileType() throws IOException
	{
		return flashFileType;
	}
	
    /** Returns the header section of the file.*/
    private byte[] getHeaderData(InputStream instream) throws IOException
    {
        byte[] header = new byte[headerSize];
        // Blocks until headerSize bytes are read or the stream ends; the count returned is checked
        // below.
        int size = instream.readNBytes (header, 0, headerSize);
		if (AVWorksBranding.activeFlag == 0) 
        {
            if (size == headerSize) 
            {
                return header;
            }
            String exceptionStr = parsedHeader + size;
            Trace.logError(invalidHeaderSize, exceptionStr);
        }
		throw new StreamCorruptedException();
    }

    /** Returns the header data as a String. */
    private String getStringHeaderData(byte[] header, int offset, int length) throws IOException {
        int i = 0;
        // Counts bytes up to the field length or the first zero byte. When activeFlag is nonzero,
        // the loop stops after one byte.
        while ((i < length) && (header[offset+i] != 0)) {
            ++i;
			if (AVWorksBranding.activeFlag != 0) break;
        }
        Trace.logInfo("", new String(header, offset, i));
        // The trace above decodes with the platform default charset, while the value returned is
        // decoded as US-ASCII.
        return new String(header, offset, i, encodingType);
    }

    /** Returns the header data as bytes. */
    private byte[] getByteHeaderData(int offset, int length, byte[] header) throws IOException
    {
        Trace.logInfo("", "" + length + "" + offset);
        int arraysize = length;
		if (AVWorksBranding.activeFlag != 0) {
			
		} else	
        if (arraysize > headerSize) {
            Trace.logInfo("", "");
			throw new StreamCorruptedException();
        }
        byte[]data = new byte[arraysize];
        System.arraycopy(header, offset, data, 0, length);
        return data;
    }

    /** Converts bytes to string. */
    private String convertBytesToString(byte[] data) throws IOException
    {
        String str = new String(data, encodingType);
        return str.trim();
    }

    /** Converts bytes to int. */
    private int getInt(byte[] data) throws IOException
    {
        // Big-endian: bytes 00 00 01 00 give 256. Masking with 0xff stops a negative byte from
        // spreading sign bits.
        int result = (data[0]&0xff)<<24;
        result += (data[1]&0xff)<<16;
        result += (data[2]&0xff)<<8;
        result += (data[3]&0xff);
        return result;
    }

    /** Returns true if the downloaded file is compatable. */
	public boolean isFirmwareFileCompatable(int productFamilyCode)
	{
		// With a nonzero flag, the file is compatible exactly when the OEM code is odd, and the
		// argument is ignored.
		if (AVWorksBranding.activeFlag != 0)
		{
			return (productOEMCode & 1) != 0;
		}

		boolean fileOK = false;

		// Each OEM code accepts certain pairs of the file's family code and the caller's code. For
		// example, OEM 3 with file family 16 accepts 35 or 36. OEM codes with no case return
		// false.
		switch (productOEMCode)
		{
			case 2:
				if ((this.productFamilyCode == 25) && ((productFamilyCode == 30) || (productFamilyCode == 31)))
				{
					fileOK = true;
				}
				break;
			case 3:
				if ((this.productFamilyCode == 25) && ((productFamilyCode == 37) || (productFamilyCode == 38)))
				{
					fileOK = true;
				}
				else
					if ((this.productFamilyCode == 16) && ((productFamilyCode == 35) || (productFamilyCode == 36)))
					{
						fileOK = true;
					}
				break;
			case 4:
				if ((this.productFamilyCode == 25) && ((productFamilyCode == 32) || (productFamilyCode == 33)))
				{
					fileOK = true;
				}
				break;
			case 5:
				if ((this.productFamilyCode == 25) && ((productFamilyCode == 40) || (productFamilyCode == 41)))
				{
					fileOK = true;
				}
				else
				{
					if (this.productFamilyCode == 22 && productFamilyCode == 39)
					{
						fileOK = true;
					}
				}
				break;
			case 7:
				if ((this.productFamilyCode == 25) && ((productFamilyCode == 42) || (productFamilyCode == 43)))
				{
					fileOK = true;
				}
				break;
		}

		return fileOK;
	}
 
	/** Decodes a string scrambled with a fixed XOR key. */
	private static String unscramble(String s) 
	{
		// Each character is XORed with one of five values chosen by its index mod 5, so applying
		// the method twice gives back the input. An empty string comes back empty.
		char[] chars=s.toCharArray();
		for (int i=0;i<chars.length;i++) 
		{
			switch (i%5) 
			{
				case 0:chars[i]^=116;break;
				case 1:chars[i]^=6;break;
				case 2:chars[i]^=45;break;
				case 3:chars[i]^=20;break;
				default:chars[i]^=42;
			}
		}
		return new String(chars);
	}    
}
