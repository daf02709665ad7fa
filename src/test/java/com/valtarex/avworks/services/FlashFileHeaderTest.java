/*
 * Tests FlashFileHeader by building header images in memory and parsing them from a stream. The
 * getters are checked against the bytes written, and the flash type letter against
 * getFlashFileType. isFirmwareFileCompatable is checked against OEM and family pairs for several
 * model numbers. A too-small data size and a truncated image must be rejected.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StreamCorruptedException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

public class FlashFileHeaderTest
{
	/** A 160-byte header, a gap of 4 bytes, then the data section: the OEM section if oem >= 0, then the family section. */
	private static byte[] file( char flashType, int oem, int family, int dataSize, int headerLength )
	{
		// The 164 bytes before the data section, plus 0x16 bytes, which is room for both 6-byte
		// sections.
		ByteBuffer buffer = ByteBuffer.allocate( 164 + 0x16 );
		buffer.position( 6 ).put( "03/14/2005".getBytes() ).position( 16 ).put( "12:34:56".getBytes() );
		buffer.position( 56 ).put( (byte) flashType ).position( 59 ).put( "USENG".getBytes() );
		// At 0x98 come two big-endian ints, ByteBuffer's default order: the data offset 164 and
		// the declared data size.
		buffer.position( 0x78 ).put( "01.02.003".getBytes() ).position( 0x98 ).putInt( 164 ).putInt( dataSize ).position( 164 );
		if ( oem >= 0 )
		{
			// Each section is three shorts; the first short is 1 for the OEM section and 2 for the
			// family section.
			buffer.putShort( (short) 1 ).putShort( (short) 2 ).putShort( (short) oem );
		}
		buffer.putShort( (short) 2 ).putShort( (short) 2 ).putShort( (short) family );
		// A headerLength below 160 cuts the image short; otherwise the whole buffer is kept.
		byte[] bytes = new byte[headerLength < 160 ? headerLength : buffer.capacity()];
		System.arraycopy( buffer.array(), 0, bytes, 0, bytes.length );
		return bytes;
	}

	private static FlashFileHeader parse( byte[] bytes ) throws Exception
	{
		return new FlashFileHeader( new ByteArrayInputStream( bytes ) );
	}

	@Test
	public void parsesBootHeaderWithOemSection() throws Exception
	{
		FlashFileHeader header = parse( file( 'B', 3, 25, 0x10, 160 ) );
		assertEquals( "01.02.003", header.getVersion() );
		assertEquals( "US", header.getCountry() );
		assertEquals( "ENG", header.getLanguage() );
		// The date and time are written as 03/14/2005 and 12:34:56 and read back as one Date in
		// the default time zone.
		assertEquals( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( "2005-03-14 12:34:56" ), header.getCreateDateTime() );
		assertEquals( 3, header.getProductOEMCode() );
		assertEquals( 25, header.getProductFamilyCode() );
		assertEquals( 2, header.getFlashFileType() );
		assertTrue( header.isFirmwareFileCompatable( 37 ) );
		assertFalse( header.isFirmwareFileCompatable( 30 ) );
	}

	@Test
	public void applicationHeaderAndCompatibility() throws Exception
	{
		FlashFileHeader header = parse( file( 'A', -1, 25, 0x16, 160 ) );
		// With no OEM section, the OEM code reads 0.
		assertEquals( 0, header.getProductOEMCode() );
		assertEquals( 25, header.getProductFamilyCode() );
		assertEquals( 1, header.getFlashFileType() );
		assertFalse( header.isFirmwareFileCompatable( 30 ) );
		assertTrue( parse( file( 'A', 2, 25, 0x10, 160 ) ).isFirmwareFileCompatable( 31 ) );
		assertTrue( parse( file( 'A', 3, 16, 0x10, 160 ) ).isFirmwareFileCompatable( 35 ) );
		assertTrue( parse( file( 'A', 5, 22, 0x10, 160 ) ).isFirmwareFileCompatable( 39 ) );
		assertFalse( parse( file( 'A', 5, 25, 0x10, 160 ) ).isFirmwareFileCompatable( 39 ) );
		assertTrue( parse( file( 'A', 7, 25, 0x10, 160 ) ).isFirmwareFileCompatable( 43 ) );
		assertFalse( parse( file( 'A', 9, 25, 0x10, 160 ) ).isFirmwareFileCompatable( 43 ) );
	}

	@Test
	public void badHeadersFail()
	{
		assertThrows( StreamCorruptedException.class, () -> parse( file( 'B', 3, 25, 8, 160 ) ) );
		assertThrows( StreamCorruptedException.class, () -> parse( file( 'B', 3, 25, 0x10, 100 ) ) );
	}
}
