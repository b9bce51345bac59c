/*
 * Mutable holder pairing a numeric part id with its name, set through the constructor or the
 * setters.
 */
package se.drarezo.pager.schedule;

public class PartDto {
	public PartDto(int id, String name) {
		this.partId = id;
		this.partName =name;
	}
	
	private int partId;
	private String partName;

	public int getId() {
		return partId;
	}
	public String getName() {
		return partName;
	}
	public void setId(int partId) {
		this.partId = partId;
	}

	public void setName(String partName) {
		this.partName = partName;
	}
}
