/*
 * Stores blacklist entries, keyed by IP address, e-mail or descrizione, in the BLACKLIST table
 * through DBAdapter, and looks them up there. findByCR returns a page of matches for free-text and
 * active-flag criteria, while findByIp, findByIpV4 and findByEmail each pass one query to
 * findFirstRecord. Before delegating to the inherited save, save turns the dotted IP into a
 * numeric ipMin/ipMax range, where an octet of 0 widens the range to the full 0-255 span.
 * findByIpV4 matches a numeric address against those range columns.
 */
package com.ralvitra.common;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.db.WcString;
import com.ralvitra.util.StringTokenizer;
import com.ralvitra.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class Blacklist extends DBAdapter implements Serializable {
    private static final long serialVersionUID = 5750918920606244553L;
    private long id_blacklist;
    private long flgAttivo;
    private String descrizione;
    private String notaBlacklist;
    private String eMail;
    private String ipAddress;
    private long fatalCount;
    private Timestamp tmstStartCount;
    private Timestamp tmstStartBlacklist;
    /* campi per la ricerca */
    private long ipMax;
    private long ipMin;
    /* variabili di memoria */
    private ArrayList<Integer> ipv4;

    public Blacklist(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public Blacklist() {
        super();
    }

    public void setId_blacklist(long newId_blackList) {
        this.id_blacklist = newId_blackList;
    }

    public void setFlgAttivo(long newFlgAttivo) {
        this.flgAttivo = newFlgAttivo;
    }

    public void setIpAddress(String newIpAddress) {
        this.ipAddress = newIpAddress;
    }

    public void setEMail(String newEMail) {
        this.eMail = newEMail;
    }

    public long getId_blacklist() {
        return this.id_blacklist;
    }

    /**
     * Any nonzero flgAttivo, not only 1, reads as "S".
     */
    public String getAttivo() {
        return this.flgAttivo == 0 ? "N" : "S";
    }

    public long getFlgAttivo() {
        return this.flgAttivo;
    }

    public String getIpAddress() {
        return this.ipAddress == null ? "" : this.ipAddress.trim();
    }

    public String getEMail() {
        return this.eMail == null ? "" : this.eMail.trim();
    }

    @Override
    protected ResParm checkDeleteCascade() {
        ResParm ritorno = new ResParm(true);

        return ritorno;
    }

    @Override
    protected void deleteCascade() {
    }

    /*
     * eseguo la ricerca per CR
     */
    public Vectumerator<Blacklist> findByCR(BlacklistCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select  A.* from BLACKLIST AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        // parametri della ricerca testuale, nell'ordine dei segnaposto
        ArrayList<String> params = new ArrayList<String>();

        s_Sql_Order = " order by A.tmstStartBlacklist desc";

        // Each space-separated token adds one group of three LIKE placeholders, and the groups are
        // joined with AND, so every token must occur in descrizione, ipAddress or eMail; "spam
        // 10.0" gives two groups and six params, in placeholder order.
        if (!CR.getSearchTxt().trim().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");

            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                txt.append("(A.descrizione like ? or A.ipAddress like ? or A.eMail like ?)");
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        // flgAttivo 0 also matches null columns and 1 matches only active rows; any other value,
        // such as the -1 BlacklistCR starts with, adds no filter.
        if (CR.getFlgAttivo() == 0) {
            wc.addWc("(A.flgAttivo is null or A.flgAttivo=0)");
        } else if (CR.getFlgAttivo() == 1) {
            wc.addWc("A.flgAttivo =1");
        }
        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Placeholders are numbered from 1, so params index i binds to position i + 1.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            return (Vectumerator<Blacklist>) this.findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            // On an SQL error the exception goes to handleDebug, and the shared
            // AB_EMPTY_VECTUMERATOR is returned rather than null.
            handleDebug(e);
        }
        return (Vectumerator<Blacklist>) AB_EMPTY_VECTUMERATOR;
    }

    /*
     * eseguo la ricerca per IP
     */
    public void findByIp(String l_ip, boolean soloAttivo) {
        String s_Sql_Find = "select  A.* from BLACKLIST AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();

        wc.addWc("A.ipAddress like ?");

        if (soloAttivo)
            wc.addWc("A.flgAttivo=1");

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // This is a prefix match: "10.1" becomes "10.1%" and matches any stored ipAddress that
            // starts with those characters.
            stmt.setString(1, l_ip + "%");
            this.findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    /*
     * eseguo la ricerca per email
     */
    public void findByEmail(String l_eMail) {
        String s_Sql_Find = "select  A.* from BLACKLIST AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        String temp = null;

        /* splittata per Dominio */
        if (l_eMail.indexOf("@") > 0) {
            temp = l_eMail.substring(l_eMail.indexOf("@"));
            wc.addWc("(A.eMail like ? or A.eMail like ?)");
        } else
            wc.addWc("A.eMail like ?");
        // Unlike findByIp, e-mail lookups always look only at active rows.
        wc.addWc("A.flgAttivo=1");

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            if (temp != null) {
                stmt.setString(1, temp + "%");
                stmt.setString(2, "%" + l_eMail + "%");
            } else
                stmt.setString(1, "%" + l_eMail + "%");
            this.findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    @Override
    public String getDescrizione() {
        return descrizione == null ? "" : descrizione.trim();
    }

    public String getDescrizioneCompleta() {
        StringBuffer temp = new StringBuffer(getDescrizione());
        temp.append(" ");
        if (!getIpAddress().isEmpty()) {
            temp.append("Ip addr.: ");
            temp.append(getIpAddress());
        }
        if (!getEMail().isEmpty()) {
            temp.append(" Email addr.: ");
            temp.append(getEMail());
        }
        return temp.toString().trim();
    }

    @Override
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getNotaBlacklist() {
        return notaBlacklist == null ? "" : notaBlacklist.trim();
    }

    public void setNotaBlacklist(String notaBlacklist) {
        this.notaBlacklist = notaBlacklist;
    }

    public long getFatalCount() {
        return fatalCount;
    }

    public void setFatalCount(long fatalCount) {
        this.fatalCount = fatalCount;
    }

    public Timestamp getTmstStartCount() {
        // When tmstStartCount is unset, the inherited getTimestamp() value is returned in its
        // place.
        return tmstStartCount == null ? this.getTimestamp() : tmstStartCount;
    }

    public void setTmstStartCount(Timestamp tmstStartCount) {
        this.tmstStartCount = tmstStartCount;
    }

    public Timestamp getTmstStartBlacklist() {
        return tmstStartBlacklist;
    }

    public void setTmstStartBlacklist(Timestamp tmstStartBlacklist) {
        this.tmstStartBlacklist = tmstStartBlacklist;
    }

    /**
     * Calcola il range ip (ipMin/ipMax), imposta tmstStartBlacklist se mancante e salva
     * 
     * @return esito del salvataggio
     */
    @Override
    public ResParm save() {
        // calcolo l'ip con le potenze 2
        if (this.getIpv4() != null) {
            long max = 0;
            long min = 0;
            int pot = 24;
            for (int i = 0; i < this.getIpv4().size(); i++) {
                System.out.println(this.getIpv4().get(i));
                if (this.getIpv4().get(i) == 0) {
                    max = max + ((long) (255) * (long) (Math.pow(2, pot)));
                } else {
                    max = max + ((long) (this.getIpv4().get(i)) * (long) (Math.pow(2, pot)));
                    min = min + ((long) (this.getIpv4().get(i)) * (long) (Math.pow(2, pot)));
                }
                pot = pot - 8;
            }
            this.setIpMax(max);
            this.setIpMin(min);
            System.out.println(max + "  " + min);
        } else {
            // With no IP address, or one that cannot be parsed, the range is 0 to 0, so findByIpV4
            // matches this row only for a lookup of 0.
            this.setIpMax(0);
            this.setIpMin(0);
        }
        // tmstStartBlacklist is filled only when it is still null, so a later save keeps the start
        // time that findByCR orders by.
        if (this.getTmstStartBlacklist() == null)
            this.setTmstStartBlacklist(new Timestamp(this.getNow().getTime()));
        return super.save();
    }

    /*
     * converte un ip in un array di interi
     */
    public ArrayList<Integer> convertIpToIpv4(String l_ip) {
        // Always yields exactly four entries, padding missing parts with 0 ("10.1" gives [10, 1,
        // 0, 0]) and ignoring parts beyond the fourth; a non-numeric part makes Integer.valueOf
        // throw, and the method then returns null.
        try {
            ArrayList<Integer> l_ipv4 = new ArrayList<Integer>();
            StringTokenizer st = new StringTokenizer(l_ip, ".");
            // uno
            if (st.hasMoreTokens())
                l_ipv4.add(Integer.valueOf(st.nextToken()));
            else
                l_ipv4.add(0);
            // due
            if (st.hasMoreTokens())
                l_ipv4.add(Integer.valueOf(st.nextToken()));
            else
                l_ipv4.add(0);
            // tre
            if (st.hasMoreTokens())
                l_ipv4.add(Integer.valueOf(st.nextToken()));
            else
                l_ipv4.add(0);
            // quattro
            if (st.hasMoreTokens())
                l_ipv4.add(Integer.valueOf(st.nextToken()));
            else
                l_ipv4.add(0);
            return l_ipv4;
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * converte un ip in long
     */
    public long convertIpToLong(String l_ip) {
        return this.convertIpv4ToLong(this.convertIpToIpv4(l_ip));
    }

    /*
     * converte un ip in long
     */
    public long convertIpv4ToLong(ArrayList<Integer> l_ipv4) {
        if (l_ipv4 != null) {
            long res = 0;
            int pot = 24;
            for (int i = 0; i < l_ipv4.size(); i++) {
                res += (long) (l_ipv4.get(i)) * (long) (Math.pow(2, pot));
                pot = pot - 8;
            }
            return res;
        }
        return -1;
    }

    /*
     * calcola il massimo del range
     */
    public long getIpMax(String l_ip) {
        // Packs the dotted parts with shifts, counting missing parts as 0, so for up to four
        // numeric parts it equals convertIpToLong; any parse error returns 0 instead of -1.
        try {
            long a = 0, b = 0, c = 0, d = 0;
            StringTokenizer st = new StringTokenizer(l_ip, ".");
            if (st.hasMoreTokens())
                a = Long.valueOf(st.nextToken());
            if (st.hasMoreTokens())
                b = Long.valueOf(st.nextToken());
            if (st.hasMoreTokens())
                c = Long.valueOf(st.nextToken());
            if (st.hasMoreTokens())
                d = Long.valueOf(st.nextToken());
            return (d + (c << 8)) + (b << 16) + (a << 24);
        } catch (Exception e) {
            return 0;
        }
    }

    public long getIpMax() {
        return ipMax;
    }

    public void setIpMax(long ipMax) {
        this.ipMax = ipMax;
    }

    public long getIpMin() {
        return ipMin;
    }

    public void setIpMin(long ipMin) {
        this.ipMin = ipMin;
    }

    @Override
    protected void initFields() {
        // Keeps the inherited field setup and also clears the cached ipv4 octets.
        super.initFields();
        this.setIpv4(null);
    }

    public ArrayList<Integer> getIpv4() {
        // An empty ipAddress returns null without touching the field, and save maps that null to
        // the 0 to 0 range.
        if (this.getIpAddress().isEmpty())
            return null;
        this.ipv4 = convertIpToIpv4(this.getIpAddress());
        return ipv4;
    }

    public void setIpv4(ArrayList<Integer> ipv4) {
        this.ipv4 = ipv4;
    }

    /*
     * eseguo la ricerca per IP versione v4
     */
    public void findByIpV4(String l_ip, boolean soloAttivo) {
        String s_Sql_Find = "select  A.* from BLACKLIST AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();

        long ipLong = this.convertIpToLong(l_ip);
        wc.addWc("A.ipMax>=" + ipLong);
        wc.addWc("A.ipMin<=" + ipLong);

        if (soloAttivo)
            wc.addWc("A.flgAttivo=1");

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            this.findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

    }

}
