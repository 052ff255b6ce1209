package com.ralvitra.util;

import com.ralvitra.db.ResParm;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapCredential {
	private String serverUrl;
	private long serverport;
	private String domainName;
	
	public LdapCredential(String serverUrl, String domainName) {
		super();
		this.serverUrl = serverUrl;
		this.domainName = domainName;
	}

	public ResParm checkDomainUser(String username, String password) {
		ResParm rp = new ResParm(true,"Autenticazione ldap avvenuta correttamente");
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			rp.setStatus(false);
			rp.setMsg("Errore autenticazione ldap di " + username);
			return rp;
		}
		try {
			Hashtable<String, String> env = new Hashtable<>();
			env.put(Context.INITIAL_CONTEXT_FACTORY,
					"com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, "ldap://" + this.getServerUrl() + ":"
					+ this.getServerport());

			// LDAP supports have two authentication modes, "none","simple", and
			// "strong".
			// "none" :the LDAP client sends no username or password, meaning
			// the LDAP server treats them the same as unauthenicated user
			// "simple": the LDAP client needs to sends a username and password
			// using LDAP v3 "simple"
			// authication, it is directly handled by SUN's LDAP provider.
			// "strong" : requires that authentication mechanism supports SASL
			// authication.
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, this.getDomainName() + "\\"
					+ username);
			env.put(Context.SECURITY_CREDENTIALS, password);

			DirContext ctx = new InitialDirContext(env);

			boolean result = (ctx != null);

			// close the Context
			if (ctx != null) {
				ctx.close();
			}
			if (!result) {
				rp.setStatus(false);
				rp.setMsg("Errore autenticazione ldap di " + username);
			}
			return rp;
		} catch (Exception e) {
			rp.setException(e);
			rp.setStatus(false);
			rp.setMsg("Errore autenticazione ldap di " + username);
			e.printStackTrace();
			return rp;
		}
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public long getServerport() {
		return serverport==0?389:serverport;
	}

	public void setServerport(long serverport) {
		this.serverport = serverport;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

}
