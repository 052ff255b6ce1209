/* Funzioni delle pagine generate da Access (modello admin/config/_template/ab.js, copiato una volta
   in <servletPath>/_js/ab-<bean>.js: le modifiche fatte li' restano). */

/* ricerca: i campi della pagina di ricerca la chiamano al cambio di valore */
function searching() {
	document.getElementById('formCR').submit();
}

/* le caselle ckNome riportano 1/0 nel campo nascosto Nome, che e' quello inviato */
document.addEventListener('DOMContentLoaded', function () {
	var boxes = document.querySelectorAll('input[type=checkbox][name^=ck]');
	for (var i = 0; i < boxes.length; i++) {
		boxes[i].addEventListener('change', function () {
			var field = document.getElementById(this.name.substring(2));
			if (field) {
				field.value = this.checked ? '1' : '0';
			}
		});
	}
});
