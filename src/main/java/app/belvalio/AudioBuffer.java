/*
 * Pairs a byte array with a count of its valid bytes; the no-argument constructor leaves data null
 * and length -1.
 */
package app.belvalio;

public final class AudioBuffer{
	public byte[] data;
	public int length;
	
	public AudioBuffer(){ 
		this.data = null;
		this.length = -1;
	}
	
	public AudioBuffer(final byte[] data, int length){
		this.data = data; 
		this.length = length;
	}
}
