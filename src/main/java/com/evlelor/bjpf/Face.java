package com.evlelor.bjpf;

/**
 * This represents the logic based face value of a card.
 * 
 */
public class Face {
	// This represents the value of the face.
	private int value;
	// This represents the name of the face.
	private String name;

	/**
	 * The constructor method allows creating a new instance of the class.
	 * 
	 * @param name
	 *            Name of the face card value.
	 * @param value
	 *            Arithmetic value of the name.
	 */
	public Face(String name, int value) {
		// There are no setters, so name and value stay fixed once built. Card.getFaces() gives Ace
		// the value 1 and Ten through King the value 10.
		this.name = name;
		this.value = value;
	}

	/**
	 * Method used to retrieve the name of the face.
	 * 
	 * @return Name of the face.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Method used to retrieve the value of the face.
	 * 
	 * @return Arithmetic value of the face.
	 */
	public int getValue() {
		return value;
	}
}
