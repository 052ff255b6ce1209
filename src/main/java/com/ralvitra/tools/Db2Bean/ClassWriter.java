/*
 * Builds the source of a Java class in memory and writes it to a file named after the constructor
 * argument plus ".java". Callers set the package and definition, append imports, declarations and
 * methods in any order, then call writeClass. writeClass joins them in a fixed order: package,
 * imports, the definition without its closing brace, declarations, methods, and a final closing
 * brace.
 */
package com.ralvitra.tools.Db2Bean;

import com.ralvitra.util.FileWr;

public class ClassWriter extends FileWr {
	private String dichiarazioni = ""; // construct, equal, get/set, ecc.
	private String imports = "";
	private String metodi = ""; // findByPk, findAll, findWhere, save, delete
	private String definizione = "";

	private String packages = "";

public ClassWriter(java.lang.String filename) {
	super(filename+".java", false);
}

/**
 * Each add method puts a newline before its text, so appended items sit on separate lines and the
 * first one follows a blank line.
 */
public void addDeclaration(String declaration) {
	setDichiarazioni(getDichiarazioni() + "\n"+ declaration);
}

public void addImport(String importString) {
	setImports(getImports() + "\n"+ importString);
}

public void addMethod(String method) {
	setMetodi(getMetodi() + "\n"+ method);
}

public java.lang.String getDefinizione() {
	return definizione;
}

public java.lang.String getDichiarazioni() {
	return dichiarazioni;
}

public java.lang.String getImports() {
	return imports;
}

public java.lang.String getMetodi() {
	return metodi;
}

public java.lang.String getPackages() {
	return packages;
}

public void setDefinizione(java.lang.String newDefinizione) {
	this.definizione = newDefinizione;
}

public void setDichiarazioni(java.lang.String newDichiarazioni) {
	this.dichiarazioni = newDichiarazioni;
}

public void setImports(java.lang.String newImports) {
	this.imports = newImports;
}

public void setMetodi(java.lang.String newMetodi) {
	this.metodi = newMetodi;
}

public void setPackages(java.lang.String newPackages) {

	// An empty name produces no package line at all.
	this.packages = newPackages.isEmpty()? "": "package "+newPackages;
}

public void writeClass() {
	// The definition must contain a '}', or lastIndexOf gives -1 and substring throws; for "public
	// class A {\n}" the kept part is "public class A {\n".
	String temp = getDefinizione().substring(0, getDefinizione().lastIndexOf("}"));
	writeLine(getPackages()+"\n"+
				getImports()+"\n"+
				temp+"\n"+
				getDichiarazioni()+"\n"+
				getMetodi()+"\n}");	

}
}
