/*
 * Opens a mail app with recipients, subject, body and file attachments through a SEND_MULTIPLE
 * intent. The String-path send records its arguments in a reused Context so resend can repeat the
 * last request. It turns each non-null path into a content URI through the app's FileProvider
 * authority (package name plus ".provider") and passes the URI list to the Uri-list send, which
 * builds and starts the intent.
 */
package com.selnedor.game.util;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.buongiorno.wrapper.StartActivity;
import com.selnedor.game.shared.GameActivityBaseCore;

import java.io.File;
import java.util.ArrayList;

public final class Emailer {
	
	private static final String TAG = "Emailer";
	
	// activity used to resolve attachment URIs and start the mail app
    private final GameActivityBaseCore m_owner_activity;
    
    /**
     * Null until the first String-path send; after that it holds the latest arguments, overwritten
     * in place on every call.
     */
    private Context m_context = null;
    
    private class Context
    {
    	public String[] recipients = null;
    	public String subject = null;
    	public String msg = null;
    	public String[] attachments = null;
    	
    	public Context (
    		String[] recipients,
    		String subject,
    		String msg,
    		String[] attachments
    	) {
    		this.recipients = recipients;
    		this.subject = subject;
    		this.msg = msg;
    		this.attachments = attachments;
    	}
    
    	public void reset (
    		String[] recipients,
    		String subject,
    		String msg,
    		String[] attachments
    	) {
    		this.recipients = recipients;
    		this.subject = subject;
    		this.msg = msg;
    		this.attachments = attachments;
    	}
    }

	public Emailer (GameActivityBaseCore owner_activity) {
        this.m_owner_activity = owner_activity;
    }  

    /**
     * Does nothing before the first String-path send; otherwise repeats it with the same array
     * references, so changes the caller made to those arrays in between are picked up.
     */
    public final void resend() {
    	if (m_context != null)
    		this.send(m_context.recipients, m_context.subject, m_context.msg, m_context.attachments);
    }
    
    public final void send(
    	String[] recipients,
    	String subject,
    	String msg,
    	String[] attachments
	) {
		// kept for resend
		if (m_context == null) {
			m_context = new Context(recipients, subject, msg, attachments);
		} else {
			m_context.reset(recipients, subject, msg, attachments);
		}

		ArrayList <Uri> att_uris = new ArrayList <Uri> ();
    
    	for (String f_name: attachments) {
    		// Null entries are skipped, so the URI list can be shorter than the path array.
    		if (f_name == null) {
    			continue;
    		}
    		
    		File f = new File(f_name);
    		Uri uri = FileProvider.getUriForFile(
    			m_owner_activity, 
				m_owner_activity.getApplicationContext().getPackageName() + ".provider", 
				f
			);
    		
    		att_uris.add(uri);
    	} 

    	this.send(recipients, subject, msg, att_uris);
    }
    
    public final void send(
		String[] recipients,
		String subject,
		String msg,
		ArrayList <Uri> attachments
    ) {
    	// Without an owner activity no intent is started.
    	if (m_owner_activity == null) {
    		return;
    	}

        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        
        intent.setType("text/plain"); // For emails, use text/plain type
        
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
    	// Lets the receiving app read the content URIs passed in EXTRA_STREAM.
    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        /** Starting an activity, thanks to Intent data */
        StartActivity.startActivity(m_owner_activity, intent);
    }
}
