/*
 * Holds criteria values for rows that link an access id to an access group, plus a flgRW value and
 * the row's own id, on top of CRAdapter. The Access and AccessGroup objects are fetched lazily
 * through getSecondaryObject from the current ids. Setting either id drops the cached object, so
 * the next get does not hand back the one tied to the old id.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

public class AccessGroupAccessCR extends CRAdapter {
	private long            id_accessGroupAccess;
	private long            flgRW               ;
	private String          id_access           ;
	private long            id_accessGroup      ;
	
	private Access access;
	private AccessGroup accessGroup;
	
	public AccessGroupAccessCR(ApplParmFull newApplParmFull) { 
		super(newApplParmFull); 
	}
	public AccessGroupAccessCR() { 
		super(); 
	}

	public void setId_accessGroupAccess(long newId_accessGroupAccess)  { 
		this.id_accessGroupAccess  = newId_accessGroupAccess;           
	}
	public void setFlgRW(long newFlgRW) { 
		this.flgRW                 = newFlgRW;                 
	}
	public void setId_access(String newId_access) { 
		this.id_access             = newId_access;                
		this.setAccess     (null);
	}
	public void setId_accessGroup (long newId_accessGroup) { 
		this.id_accessGroup        = newId_accessGroup;           
		this.setAccessGroup(null);
	}

	
	public long getId_accessGroupAccess () { 
		return this.id_accessGroupAccess ; 
	}
	public long getFlgRW () { 
		return this.flgRW                ; 
	}
	public String getId_access () {
		// A null id_access reads as the empty string, and that is the key getAccess passes to
		// getSecondaryObject when no id has been set.
		return this.id_access ==null?"":this.id_access;
	}
	public long getId_accessGroup() { 
		return this.id_accessGroup ; 
	}

	public void setAccess (Access newAccess) { 
		this.access      = newAccess;
	}
	public Access getAccess () { 
		this.access      =(Access)this.getSecondaryObject(this.access,Access.class,getId_access());
		return this.access     ; 
	}
	/*AccessGroup*/
	public void setAccessGroup (AccessGroup newAccessGroup) { 
		this.accessGroup      = newAccessGroup;
	}
	public AccessGroup getAccessGroup () { 
		// The cached accessGroup goes in together with the id, and whatever getSecondaryObject
		// returns replaces the cache before it is returned.
		this.accessGroup = (AccessGroup)this.getSecondaryObject(this.accessGroup,AccessGroup.class,getId_accessGroup());
		return this.accessGroup; 
	}



}
