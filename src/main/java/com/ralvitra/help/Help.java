/*
 * Stores help topics as a tree in the HELP table, each row pointing to its parent through
 * id_helpPadre, with 0 or null marking a root. Every save rebuilds a colon-delimited path of
 * ancestor ids in indici, and that path is used to refuse moves that would make a topic its own
 * ancestor. Before each write, prepareSave derives the leaf flag, the sibling order and the level
 * from the parent. indicizzaKeyword rebuilds the keyword rows from the Italian text, and findByCR
 * searches codes, keywords and titles. exportHelp and importHelp move the help tables,
 * descriptions, attachments and images as XML files plus copied folders, packed in helpExp.zip.
 */
package com.ralvitra.help;

import com.ralvitra.common.DescTxtLang;
import com.ralvitra.db.AddImgInterface;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class Help extends DBAdapter implements Serializable,  AddImgInterface {

	/**
	 * Separator inside indici. Because a path such as ":1:5:9:" starts and ends with it, a search
	 * for ":5:" matches the whole id 5 and never a part of 15 or 51.
	 */
	private static final String INDICE_DELIM=":";
	private long   id_help;
	/**
	 * Parent id; 0 marks a root, and the queries also accept null as root.
	 */
	private long   id_helpPadre;
	
	private String codice;
	
	private long   livello;
	/**
	 * Ancestor path ending in this record's own id, produced by calcolaIndici during save.
	 */
	private String indici;
	/**
	 * Set in prepareSave to 1 when isFoglia finds no child, otherwise 0.
	 */
	private long   flgFoglia;
	private long   flgVisibile;
	private long   ordine;
	
	private long   flgTipoHelp;
	
	private String text_it;
	private String text_en;
	
	/**
	 * Parent bean cached by getHelpPadre. setId_helpPadre clears it so the new parent is loaded.
	 */
	private Help helpPadre;
	
	private String descrizione_it;
	private String descrizione_en;
	
	
	private String titolo_en;
	private String titolo_it;
	
	public final static String COD_INTRO = "INTRO";
	
	public final static String COD_ALL = "*";
	
	public final static String P_HELP_IMG_PATH="HELP_IMG_PATH";
	
	public final static String ATTR_COD = "cod";
	
	private String imgTmst; // utilizzato in fase di upload di una img e successivo salvataggio
	
	public Help  (ApplParmFull newApplParmFull){
		super (newApplParmFull);
	}

	
	public Help (){
		super ();
	}
	
	public void setId_help (long newId_help){
		id_help = newId_help;
	}
	
	public void setId_helpPadre (long newId_helpPadre){
		id_helpPadre = newId_helpPadre;
		// Without this reset, getHelpPadre could return the previous parent, and level and path
		// would then be computed from the wrong record.
		setHelpPadre (null);
	}
	//==========================================================
	
	public void setDescrizione_it (String newDescrizione_it){
		descrizione_it = newDescrizione_it;
	}
	
	public void setDescrizione_en (String newDescrizione_en){
		descrizione_en = newDescrizione_en;
	}
	
	public void setLivello (long newLivello){
		livello = newLivello;
	}
	
	public void setIndici (String newIndici){
		indici = newIndici;
	}
	
	public void setFlgFoglia (long newFlgFoglia){
		flgFoglia = newFlgFoglia;
	}
	
	public void setFlgVisibile (long newFlgNascondi){
		flgVisibile = newFlgNascondi;
	}
	
	public void setOrdine (long newOrdine){
		ordine = newOrdine;
	}
	
	public void setFlgTipoHelp (long newFlgTipoHelp){
		flgTipoHelp = newFlgTipoHelp;
	}

	
	
	public void setText_it (String newText_it){
		text_it = newText_it;
	}
	
	public void setText_en (String newText_en){
		text_en = newText_en;
	}

	//==============================================================

	public long getId_help(){
		return  id_help;
	}
	
	public long getId_helpPadre(){
		return  id_helpPadre;
	}
	
	
	/**
	 * Reads the "titolo" entry for the language through getDescTxtLang, not the
	 * titolo_it/titolo_en fields.
	 */
	public String getTitolo (String lang){
		return getDescTxtLang("titolo",lang);
	}
	
	public String getTitolo (){
		return getTitolo("it");
	}
	
	
	public String getText (String lang){
		return getDescTxtLang("text",lang);
	}
	
	public String getText (){
		return getText("it");
	}
	
	
	public String getDescrizione_en(){
		return descrizione_en == null ? "" : descrizione_en.trim() ;
	}
	
	public long getLivello(){
		return livello;
	}
	
	
	/**
	 * Cerca parole chiave all'interno
	 * 
	 */
	public ResParm indicizzaKeyword (){
		// Starts as success, so a record with id 0 returns success without touching any keyword.
		ResParm rp = new ResParm(true);
		
		if (getId_help()>0){
		
			int MINCHAR=4;
			int MAXCHAR=30;
			
			// Corrisponde al numero di '<' trovati ma non "chiusi" da '>'  
			int contMaxMin=0;
			String START_TAG="<";
			String END_TAG=">";
					
			// Occorre cancellare tutte le keyword gia' esistenti per questo help
			rp = new HelpKeyword(getApFull()).deleteByHelp(getId_help());
			if (rp.getStatus()){
				String lang = "it";// forziamo che cerchi solo in italiano
				boolean foundTag = false;
				String temp = getText_it();
				// Padding the angle brackets turns them into separate tokens so tag depth can be
				// counted: "<b>testo</b>" gives "<", "b", ">", "testo", "<", "/b", ">", and only
				// "testo" lies outside a tag.
				temp = temp.replace(START_TAG," "+START_TAG+" ");
				temp = temp.replace(END_TAG," "+END_TAG+" ");
					
				// "&nbsp;" must be replaced before ";". Otherwise it would survive as "&nbsp"
				// inside a token.
				temp = temp.replace("&nbsp;"," ");
				temp = temp.replace("."," ");
				temp = temp.replace(","," ");
				temp = temp.replace("'"," ");
				temp = temp.replace(":"," ");
				temp = temp.replace(";"," ");
				temp = temp.replace("!"," ");
				temp = temp.replace("#"," ");
				temp = temp.replace("@"," ");
				StringTokenizer st = new StringTokenizer(temp," ");
				ExcludeKeywords ek =  new ExcludeKeywords(getApFull());
			
				int numKeyw = 0;
				// The entities lost their ';' above, so they are matched without it, e.g.
				// "&egrave" becomes "è".
				String sc[] = {"(",")","&egrave","&ugrave","&agrave","&igrave"};
				String scS[] = {"","","è","ù","à","ì"};
				while (st.hasMoreTokens()){
					String token = st.nextToken();
					for (int i=0;i<sc.length;i++) {
						if (token.indexOf(sc[i])>=0)  token = token.replace(sc[i],scS[i]);
					}
					foundTag=false;
					// A token holding a bracket is skipped. While the counter is above zero the
					// token is inside a tag, such as an attribute, and is skipped as well.
					if (token.contains(START_TAG)) {contMaxMin++;foundTag=true;}
					if (token.contains(END_TAG)) { contMaxMin--; foundTag=true;}
					
					
					// Only tokens of 5 to 30 characters are kept, so "casa" (4) is dropped and
					// "casetta" (7) is kept.
					if (foundTag || contMaxMin!=0 || token.length()<=MINCHAR || token.length()>MAXCHAR)
						continue;
					
					// Salvo la keyword solo se non e' tra quelle da escludere
					ek.findByKeyLang(token, lang);
					// A token is saved only when the lookup left ek in ST_NEW, meaning it matched
					// no excluded keyword for Italian.
					if ( ek.getDBState()==ST_NEW){
						HelpKeyword hk = new HelpKeyword(getApFull());
						hk.setId_help(getId_help());
						hk.setLang(lang);
						hk.setTheKey(token);
						hk.save();
						numKeyw++;
						System.out.println(token);
					}
				}
				
				// numKeyw counts the tokens handed to save.
				rp.setMsg("Creazione keyword per help con chiave "+getCodice()+". Create "+numKeyw+" chiavi.");
				return rp;			
			}
		}
		return rp;			
	}		
		
	public long getFlgFoglia(){
		return flgFoglia;
	}
	
	public long getFlgVisibile(){
		return flgVisibile;
	}
	
	public long getOrdine(){
		return ordine;
	}
	
	public long getFlgTipoHelp(){
		return flgTipoHelp;
	}
	
	
	public String getText_it(){
		return text_it == null ? "" : text_it.trim() ;
	}
	
	public String getText_en(){
		return text_en == null ? "" : text_en.trim() ;
	}
	
	
	// END DECLARATION OF ALL GETTERS - SETTERS METHODS
	// =================================================================
	
	// =================================================================
	// START OF SPECIFIC METHOD 
	
	
	public void setHelpPadre (Help newHelpPadre){
		helpPadre = newHelpPadre;
	}
	
	/**
	 * Return a Help bean. Pay attention please: 
	 * The method could return record with "id_help" = 0 if the Help bean is not found!
	 */
	public Help getHelpPadre (){
		// findPadri, save and calcolaIndiciR call methods on the result directly, so they rely on
		// a bean being returned even for parent id 0.
		helpPadre = (Help) getSecondaryObject(helpPadre,Help.class, getId_helpPadre() );
		return helpPadre;
	}
	
	
	/**
	 * The method perform operations that are necessary before deleting a record 
	 * from database.
	 */
	
	protected ResParm checkDeleteCascade(){
		// Always succeeds, so no check here stops a delete.
		return new ResParm(true);
	}
	
	
	public Vectumerator findByCR( HelpCR CR , int pageNumber, int pageRows) {
		// The left join keeps topics that have no keyword, and distinct keeps a topic with several
		// matching keywords to a single row.
		String s_Sql_Find = "select  distinct A.* from HELP AS A left join  HELP_KEYWORD AS B on A.id_help=B.id_help";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		
		// Each word adds three LIKE placeholders joined with "and". For example "menu stampa"
		// binds "%menu%" three times and then "%stampa%" three times. The test is applied per
		// joined row, so two words matched only through keywords must both occur in the same
		// keyword.
		if ( !CR.getSearchTxt().trim().isEmpty()) {
			// ogni parola deve comparire nel codice, in una keyword o nel titolo
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()){
				String token = st.nextToken();
				txt.append("(A.codice like ? or B.theKey like ? or A.titolo_it like ?)");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if ( st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		// A parent id of 0 means no parent filter.
		if (CR.getId_helpPadre()!=0)
			wc.addWc("A.id_helpPadre=" + CR.getId_helpPadre());

		// Visibility 0 matches hidden or null rows, a positive value matches exactly, and a
		// negative value adds no filter.
		if ( CR.getFlgVisibile() == 0 )
			wc.addWc("(A.flgVisibile=" + CR.getFlgVisibile() + " or A.flgVisibile is null)");
		else if ( CR.getFlgVisibile() > 0 )
			wc.addWc("A.flgVisibile="+ CR.getFlgVisibile());
		
		try{ 
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i=0;i<params.size();i++)
				stmt.setString(i+1, params.get(i));
			return findRows(stmt , pageNumber , pageRows);
		}catch(SQLException e){
			// On an SQL error the exception goes to handleDebug and an empty result is returned,
			// which callers cannot tell apart from no match.
			handleDebug (e);
		} 
		return AB_EMPTY_VECTUMERATOR;	
	}
	
	
	
	// ======

	
	public ResParm addNuovoSottoHelp (Help l_help){
		// Only the Italian description is copied from l_help. Order, level and path are derived
		// when the new child is saved.
		Help sf = new Help(getApFull());
		sf.setDescrizione_it(l_help.getDescrizione_it());
		sf.setId_helpPadre(getId_help());
		ResParm rp = new ResParm();
		rp = sf.save();
		return rp;
		
	}

	
	public ResParm addHelpFiglio(Help l_help){
		Help bean = new Help(getApFull());
		
		bean.findByPrimaryKey(l_help.getId_help());
		// Attaches the record if its id is not found, or if its id is not in this topic's own
		// path. With this path ":1:5:9:", adding 5 is refused because 5 is an ancestor.
		if (bean.getId_help() == 0 | (! indiciContains(bean.getId_help())) ){
			bean.setId_helpPadre(getId_help());
			// The copied level is overwritten by prepareSave with the parent's level plus 1.
			bean.setLivello(l_help.getLivello());
			
			
			return bean.save();
		}else 
			return new ResParm(false,"Impossibile aggiungere figlio: legame circolare! ");
			
	}
		
		

	/**
	 * For record 9 under 5 under root 1, the recursion yields "1:5:9" and the wrapping makes
	 * ":1:5:9:".
	 */
	protected String calcolaIndici(){
		StringBuffer idx=new StringBuffer(INDICE_DELIM);
		idx.append(calcolaIndiciR());
		idx.append(INDICE_DELIM);
		return idx.toString();
	}
	
	/**
	 * Climbs through getHelpPadre until a record with parent 0 is reached, each level putting its
	 * parent's chain in front of its own id.
	 */
	private StringBuffer calcolaIndiciR(){
		StringBuffer idx = new StringBuffer(String.valueOf(getId_help()));
		if (getId_helpPadre()!=0){
			idx.insert(0, INDICE_DELIM);
			idx.insert(0, getHelpPadre().calcolaIndiciR());
		}
		return idx;
	}
// ==================================================================

	 private long calcolaOrdine(){
		try { 
	   		// The record itself is excluded so that its current order does not raise the maximum.
	   		String s_sqlFind = "select max(ordine) as _max from HELP WHERE id_help!=" + getId_help();// il max sara' piu grande di quelli che ci sono 
	   		if (getId_helpPadre()!=0)
	   			s_sqlFind = s_sqlFind + " and id_helpPadre="+getId_helpPadre();
	   		else 
	   			s_sqlFind += " and (id_helpPadre=0 or id_helpPadre is null)";
	   	
	   		PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
			long res = (long) getMax(ps,true) +1;// se null va a zero
			long decine = res / 10;
			return (decine+1)*10;
			
		}catch( Exception e ) {
			handleDebug( e );
		} 
		return 0;
	}	
	
	protected void deleteCascade (){
		// Children come from findFigli with a new HelpCR, so which children are deleted depends on
		// that criteria's default visibility value.
		Vectumerator figli = findFigli(new HelpCR(),0,0);
		while (figli.hasMoreElements()){
			Help l_h  = (Help ) figli.nextElement();
			l_h.delete();
		}
	}
	
	private Vectumerator xfindFigli (boolean soloVisibili, int pageNumber, int pageRows){
		String s_Sql_Find = "select  A.* from HELP AS A";
		String s_Sql_Order = " order by A.ordine, A.descrizione_it";
		WcString wc = new WcString();
		if (getId_help()==0)
			wc.addWc("(A.id_helpPadre=0 or A.id_helpPadre is null)");
		else
			wc.addWc("A.id_helpPadre=" + getId_help());
		if (soloVisibili)  
			wc.addWc("(A.flgVisibile=1)");
		try{
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt , pageNumber , pageRows);
		}catch(SQLException e){
			handleDebug (e);
		}
		return AB_EMPTY_VECTUMERATOR;	
	}
	
	public Vectumerator findFigliVisibili (int pageNumber, int pageRows){
		// Only children with flgVisibile equal to 1.
		HelpCR CR = new HelpCR (getApFull());
		CR.setFlgVisibile(1L);
		return findFigli (CR , pageNumber, pageRows);
	}
	
	public Vectumerator findPadri (){
		Vectumerator vec = new Vectumerator();
		Help currentPadre = getHelpPadre();
		// The loop ends at the id-0 bean that getHelpPadre returns for a root's parent. Ancestors
		// are collected from the nearest one upward, and setOrderBackward then sets the iteration
		// order.
		while (currentPadre.getId_help()!=0){
			vec.add(currentPadre);
			currentPadre = currentPadre.getHelpPadre();
		}
		vec.setOrderBackward();
		return vec;
	}
	
	/**
	 * Compares whole tokens of this record's stored path, so ":1:12:" contains 12 but not 2.
	 */
	protected boolean indiciContains(long l_key){
		StringTokenizer st = new StringTokenizer(getIndici(),INDICE_DELIM);
		String s_key = String.valueOf(l_key);
		while (st.hasMoreTokens())
			if (st.nextToken().equals(s_key))
				return true;
		return false;
	}
	
	public boolean isFoglia(){
		// Asking for one row of one page is enough to know whether any child exists.
		Vectumerator vec = findFigli(1,1);
		if (vec.hasMoreElements()) return false;
		return true;
	}
	
	
	protected void prepareSave ( PreparedStatement ps ) throws SQLException, Exception {
		// Order is computed only while it is 0, so an order set by hand is kept. The level is 0
		// for a root and the parent's level plus 1 otherwise, so under a level-2 parent it is 3.
		setFlgFoglia(isFoglia()?1:0);
		if (getOrdine()==0)
			setOrdine(calcolaOrdine());
			
		if (getId_helpPadre()==0)
			setLivello(0);
		else
			setLivello(getHelpPadre().getLivello()+1);
		super.prepareSave(ps);
	}
	
	/**
	 * The path is built before the first save, so a new record gets one ending in ":0:". After the
	 * insert assigns the id, it is rebuilt and saved a second time. The save is refused only when
	 * the record has an id and either the parent's path contains ":id:" or the parent id equals
	 * the record's own id.
	 */
	public ResParm save(){
		setIndici(calcolaIndici());
		boolean newRecord = (getId_help()==0);
		String idxPadre = getHelpPadre().getIndici(); 
		// Moving 9 under 12, whose path is ":1:9:12:", is refused because 12 lies below 9.
		String temp = INDICE_DELIM+getId_help()+INDICE_DELIM;
		if (getId_help() != 0)
				if ( (idxPadre.indexOf(temp)>=0)  || (getId_help() == getId_helpPadre())){
					return new ResParm(false, "Impossibile salvare!. Legame circolare.");
				}
		ResParm rp =  super.save();
		// The first insert stored a path such as ":1:5:0:". Once the id, for example 17, is known,
		// the second save writes ":1:5:17:".
		if (rp.getStatus()&& newRecord){
			setIndici(calcolaIndici());
			rp = super.save() ;
		}
		return rp;
	}
	
	protected boolean useNullFor0(){
		return false;
	}

	
	
		// ------------------------------------------
	public String getCodice() {
		return codice == null ? "" : codice.trim();
	}
	
	public void setCodice(String codice) {
		this.codice = codice;
	}	
	
	
	public String getDescrizioneCompleta (){
		// Empty for a record with no id, either unsaved or not found.
		if (getId_help()==0)
			return "";
		else
			return getCodice() +" - "+getTitolo_it();
	}	
		
	
	
	public String getTitolo_en() {
		return titolo_en==null ? "" : titolo_en;
	}		
	
	public void setTitolo_en( String titoloEn ) {
		titolo_en = titoloEn;
	}		

	public String getTitolo_it() {
		return titolo_it==null ? "" : titolo_it;
	}		
	
	public void setTitolo_it( String titoloIt ) {
		titolo_it = titoloIt;
	}
	
	// ==================================================
	public String getDescrizioneCompleta ( String lang){
		// The language argument is ignored. The Italian title is always used.
		return  getCodice() +" - "+getTitolo_it();
	}	
	
	

	
	public Vectumerator findFigli (int pageNumber, int pageRows){
		HelpCR CR = new HelpCR (getApFull());
		return findFigli (CR , pageNumber, pageRows);
	}	
	
	 // Find descendant Helps for CR criteria
	public Vectumerator findFigli (HelpCR CR , int pageNumber, int pageRows) {
		String s_Sql_Find = "select  A.* from HELP AS A";
		
		String s_Sql_Order = " order by A.ordine,  A.titolo_it";
		WcString wc = new WcString();
		// Filtri	
		if (getId_help()==0)
			wc.addWc("(A.id_helpPadre=0 or A.id_helpPadre is null)");
		else
			wc.addWc("A.id_helpPadre=" + getId_help());

		
		if (CR.getFlgVisibile() == 0)
			wc.addWc("(A.flgVisibile=0 or A.flgVisibile is null)");
		else if (CR.getFlgVisibile() == 1)
			wc.addWc("A.flgVisibile=1");
		
		try{ 
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt , pageNumber , pageRows);
		}catch(SQLException e){
			handleDebug (e);
		} 
		
		return AB_EMPTY_VECTUMERATOR;	
	} 	
		

	
	public String getDescrizione4Script ( ) {
		return prepareScriptString(getTitolo());
	} 	
		
	public String getDescrizione4Script ( String lang) {
		
		return  prepareScriptString(getTitolo(lang));
	} 			
	
	public String getDescrizionePadri (){
		// Joins the ancestors' codes with "-", so codes "A" and "B" give "A-B". The record's own
		// code is not included.
		Vectumerator vec = findPadri();
		StringBuffer temp = new StringBuffer();
		
		while (vec.hasMoreElements()){
			Help row = (Help ) vec.nextElement();
			temp.append(row.getCodice());
			if (vec.hasMoreElements())
				temp.append("-");
		}
		return temp.toString();
	}
	
	public String getDescrizione_it(){
		return descrizione_it == null ? "" : descrizione_it.trim() ;
	}
	
	// =======================================================================
	
	public void findByCodice (String l_codice){
		// Loads the first row whose code equals l_codice into this bean, with the code bound as a
		// parameter.
		String s_Sql_Find = "select  A.* from HELP AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Filtri	
		wc.addWc("A.codice=?");
		
		try{ 
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);
			findFirstRecord(stmt);
		}catch(SQLException e){
			handleDebug (e);
		} 
	} 	
	
	/*  Allegati dell'help
	 */
	public ResParm addAllegato (HelpAllegato row){
		HelpAllegato bean = new HelpAllegato(getApFull());
		bean.findByHelpNomeFile(row.getId_help(),row.getNomeFile());
		// ST_EDIT after the lookup means that help already has an attachment with this file name.
		if ( bean.getDBState()==ST_EDIT)
			return new ResParm(false,"Nome File Duplicato");
		row.setDBState(0);
		return row.save();
	}
	
	
	public ResParm delAllegato(HelpAllegato row){
		// Reloads by primary key and deletes the loaded bean, so only the id of row is used.
		HelpAllegato bean = new HelpAllegato(getApFull());
		bean.findByPrimaryKey(row.getId_helpAllegato());
		return bean.delete();
	}
	
	public Vectumerator getHelpAllegati(){
		return new HelpAllegato(getApFull()).findById_help(getId_help(),0,0);
		
	}
	

	
	/*  Aggiungi Collegamenti Rel (relazioni)
	 */

	public ResParm addHelp (HelpRel row){
		HelpRel bean = new HelpRel(getApFull());
		// Looks the relation up by its id or, when there is none, by the pair of help ids. If a
		// match exists, its state and id are copied into row so save updates it instead of adding
		// a duplicate.
		if (row.getId_helpRel()!=0)
			bean.findByPrimaryKey(row.getId_helpRel());
		else 
			bean.findById_helpId_help1(row.getId_help(),row.getId_help1());
		if ( bean.getDBState()==ST_EDIT){
			row.setDBState(bean.getDBState());
			row.setId_helpRel(bean.getId_helpRel());
		}
		
		return row.save();
	}
	
	private String prepareTextHtml(String l_text, HttpServletRequest req){
		String res = l_text;

		// replaceAll takes a regex, which here has no special characters. Every "v/_img" becomes
		// "_img", so "v/_img/3_x_1.jpg" turns into "_img/3_x_1.jpg".
		res = l_text.replaceAll("v/_img", "_img");
		
		return res;
	}
	
	public Vectumerator getHelpRel (){
		return new HelpRel(getApFull()).findById_help(getId_help(),0,0);
		
	}
	
	
	/**
	 * Restituisce il testo italiano con i percorsi delle immagini corretti
	 * */
	
	public String getTextHelpHtml_it(HttpServletRequest req){
		return prepareTextHtml (getText_it(), req);
	}
	
	public ResParm delHelp(HelpRel row ){
		HelpRel bean = new HelpRel(getApFull());
		bean.findByPrimaryKey(row.getId_helpRel());
		return bean.delete();
	}
	
	/**
	 * Restituisce il testo inglese con i percorsi delle immagini corretti
	 * */
	
	public String getTextHelpHtml_en(HttpServletRequest req){
		return prepareTextHtml (getText_en(), req);
	}
	
	@Override
	public String getImgTmst() {
		return imgTmst;
	}

	
	@Override
	public void setImgTmst(String imgTmst) {
		this.imgTmst = imgTmst;
	}
	
	/**
	 * La funzione consente di attribuire il nome delle immagini 
	 */


	@Override
	public String getImgFileName(int imgNumber) {
		return getImgFileName(imgNumber, getImgTmst());
	}

	
	@Override
	public String getImgFileName( int imgNumber, String oldTmst) {
		
		if (oldTmst == null)  // se il file nn e' stato ancora creato
			oldTmst = "";
		// Id 12, timestamp "abc" and number 2 give "12_abc_2.jpg". A null timestamp gives
		// "12__2.jpg".
		return String.valueOf(getId_help()) + "_"+oldTmst+"_"+imgNumber+".jpg";
	}


public String getPathAllegato() {
	return getParm(P_HELP_ATTACH_PATH).getTesto();
}

	
	public String getPathAssolutoExport() {
		// Document base, then temp path, then the HELP_EXPORT_PATH parameter, concatenated with no
		// separator added.
		return getDocBase() + getPathTmp()+ getParm(P_HELP_EXPORT_PATH).getTesto();
	}
	
	
	public String getIndici() {
		return indici == null ? "" : indici.trim();
	}
	
	public String getTextBreve (){
		// The text is the Italian one through getText(). Anything longer than 200 characters is
		// cut to 200 and followed by "....".
		int LEN = 200;
		if (getText().length()<=LEN)
			return getText();
		else
			return getText().substring(0,LEN)+"....";
	}
	
	
	
	@Override
	public String getPathAttach() {
		return getParm(Help.P_HELP_IMG_PATH).getTesto();
	}
	
	public boolean useDescLangTables() {
		return true;
	}

	public void setText(String newText) {
		// Writes the Italian entry only.
		setDescTxtLang ("text","it", newText);
	}
	
	
	// ===========
	public final static String P_HELP_PUBLIC_CODES = "HELP_PUBLIC_CODES";
	
	public final static String P_HELP_ATTACH_PATH = "HELP_ATTACH_PATH";
	
	public final static String P_HELP_EXPORT_PATH = "HELP_EXPORT_PATH";
	

	/**
	 * The help tables are written as the XML files importHelp reads, attachments and images are
	 * copied into the export folder, which is then zipped to helpExp.zip under the temp path. A
	 * zip failure message replaces any earlier copy error message.
	 */
	public ResParm exportHelp(){
		ResParm rp = new ResParm(true);
		// The folder must exist before the XML writes. The results of the xmlExport calls are not
		// checked, so only a copy or zip failure changes rp.
		new File(getPathAssolutoExport()).mkdirs();
		xmlExport(getPathAssolutoExport() + "help.xml", false, true);
		new HelpAllegato (getApFull()).xmlExport(getPathAssolutoExport() + "helpAll.xml", false, true);
		new HelpRel (getApFull()).xmlExport(getPathAssolutoExport() + "helpRel.xml", false, true);
		new HelpKeyword (getApFull()).xmlExport(getPathAssolutoExport() + "helpKey.xml", false, true);
		//copydirectory attach 
		try {
			copyDir(getDocBase()+ getPathAllegato(), getPathAssolutoExport() +"_atch/");
			copyDir(getDocBase()+ getPathAttach(), getPathAssolutoExport() +"_img/");
		} catch (IOException e) {
			rp.setMsg("Errore nella copia delle directory _atch / _img.");
			rp.setStatus(false);
			e.printStackTrace();
		} 
		// Only description rows whose tabella equals this bean's table name are exported.
		new DescTxtLang(getApFull()).xmlExport(getPathAssolutoExport() + "desc_txt_lang.xml",
				"select * from DESC_TXT_LANG where tabella='" + getTableBeanName() + "'", false, true);
		
		boolean ok = zipDir(new File(getPathAssolutoExport()), getDocBase() + getPathTmp() + "helpExp.zip",false);
		
		if (!ok){
			rp.setMsg("Errore nella preparazione dello zip.");
			rp.setStatus(false);
		}else if (rp.getStatus())
			rp.setMsg("Esportazione eseguita con successo.");
		
		return rp;
	}
	
	public ResParm importHelp(){
		ResParm rp = new ResParm(true);
		File dir = new File(getPathAssolutoExport());
		// The old export folder is removed so files from an earlier unzip are not imported again.
		if (dir.exists())
			deleteDir(dir);
		
		unzipAndrea(getDocBase() + getPathTmp() + "helpExp.zip");
		// rp is replaced by the help import result, and the later imports are appended to it, with
		// help rows first, then attachments, relations, keywords and descriptions.
		rp = xmlImport(getPathAssolutoExport()+"help.xml");
		HelpAllegato ha = new HelpAllegato (getApFull());
		rp.append(ha.xmlImport(getPathAssolutoExport()+"helpAll.xml"));
		
		HelpRel hr = new HelpRel (getApFull());
		rp.append(hr.xmlImport(getPathAssolutoExport()+"helpRel.xml"));
		
		HelpKeyword hkw = new HelpKeyword (getApFull());
		rp.append(hkw.xmlImport(getPathAssolutoExport()+"helpKey.xml"));
		
		DescTxtLang dtl = new DescTxtLang(getApFull());
		rp.append(dtl.xmlImport(getPathAssolutoExport()+"desc_txt_lang.xml"));
		
		try {
			// A copy failure overrides the message and status gathered from the imports.
			copyDir(getPathAssolutoExport() +"_atch/",getDocBase()+ getPathAllegato());
			copyDir(getPathAssolutoExport() +"_img/", getDocBase()+ getPathAttach());
		} catch (IOException e) {
			rp.setMsg("Errore nella copia delle directory _atch / _img.");
			rp.setStatus(false);
			e.printStackTrace();
		} 
		return rp;
	}


	
}
