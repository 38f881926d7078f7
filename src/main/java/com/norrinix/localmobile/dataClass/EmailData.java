/*
 * Holds one email as recipient address, subject title and body text, built either from three
 * strings or by copying another EmailData.
 */
package com.norrinix.localmobile.dataClass;

public class EmailData {
	private String	RecipientEmailAddress = null;
	private String EmailTitle = null;
	private String EmailContent = null;
	
	/**
	 * Copies the three String references. Strings are immutable, so later setters on one object
	 * leave the other unchanged.
	 */
	public EmailData(EmailData mEmailData){
		RecipientEmailAddress = mEmailData.RecipientEmailAddress;
		EmailTitle = mEmailData.EmailTitle;
		EmailContent = mEmailData.EmailContent;
	}
	
	public EmailData(String RecipientEmailAddress, String EmailTitle, String EmailContent){
		this.RecipientEmailAddress = RecipientEmailAddress;
		this.EmailTitle = EmailTitle;
		this.EmailContent = EmailContent;
	}
	
	/**
	 * Nulls all three fields; the object can be refilled through the setters.
	 */
	public void destroyData(){
		 RecipientEmailAddress = null;
		 EmailTitle = null;
		 EmailContent = null;
	}
	
	public void setRecipientEmailAddress(String RecipientEmailAddress){this.RecipientEmailAddress = RecipientEmailAddress;}
	public String getRecipientEmailAddress(){return RecipientEmailAddress;}
	
	public void setEmailTitle(String EmailTitle){this.EmailTitle = EmailTitle;}
	public String getEmailTitle(){return EmailTitle;}
	
	public void setEmailContent(String EmailContent){this.EmailContent = EmailContent;}
	public String getEmailContent(){return EmailContent;}
}
