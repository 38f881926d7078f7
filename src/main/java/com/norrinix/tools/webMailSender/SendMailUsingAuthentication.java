/*
 * Reads the SMTP server and login from system properties once, in the constructor, and postMail
 * then builds a new session for every call with authentication switched on. The inner
 * Authenticator hands back the stored login whenever the session asks for one. Changing the
 * properties after construction has no effect on an existing instance.
 */
package com.norrinix.tools.webMailSender;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends an HTML mail through an SMTP server that asks for a login. The server and login come from
 * the system properties mail.smtp.host, mail.smtp.port, mail.smtp.user and mail.smtp.password.
 */
public class SendMailUsingAuthentication 
{
	private String SMTP_HOST_NAME = null;
	private String SMTP_PORT = null;
	private String SMTP_AUTH_USER = null;
	private String SMTP_AUTH_PWD = null;

	public SendMailUsingAuthentication() 
	{
		// Without these properties the server defaults to localhost on port 25.
		SMTP_HOST_NAME = System.getProperty("mail.smtp.host", "localhost");
		SMTP_PORT = System.getProperty("mail.smtp.port", "25");
		SMTP_AUTH_USER = System.getProperty("mail.smtp.user", "");
		SMTP_AUTH_PWD = System.getProperty("mail.smtp.password", "");
	}

	/**
	 * Sends one message to all recipients; any failure to connect, log in or send is thrown.
	 */
	public void postMail(String recipients[], String subject, String message, String from) throws MessagingException 
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", SMTP_HOST_NAME);
		props.put("mail.smtp.port", SMTP_PORT);
		props.put("mail.smtp.auth", "true");

		// The session calls this authenticator for the login because mail.smtp.auth is true.
		Authenticator auth = new SMTPAuthenticator();
		Session session = Session.getInstance(props, auth);

		Message msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));

		// An unparseable address makes InternetAddress throw an AddressException, which is a
		// MessagingException, before anything is sent.
		InternetAddress[] addressTo = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++) 
		{
			addressTo[i] = new InternetAddress(recipients[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);

		msg.setSubject(subject);
		// The body is sent as HTML in UTF-8, so markup characters in the text are read as markup.
		msg.setContent(message, "text/html; charset=utf-8");
		// Transport.send connects, sends to all recipients in one message and closes the
		// connection.
		Transport.send(msg);
	}

	private class SMTPAuthenticator extends Authenticator 
	{
		@Override
		public PasswordAuthentication getPasswordAuthentication() 
		{
			return new PasswordAuthentication(SMTP_AUTH_USER, SMTP_AUTH_PWD);
		}
	}
}
