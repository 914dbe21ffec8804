// Injected by AutoLoginActivity once the login page has loaded: fills the page's user and
// password fields with what JSInterface hands out (nothing unless this is the login host).
(function () {
    var user = JSInterface.getUsername();
    var pass = JSInterface.getPassword();
    if (user == null || pass == null) {
        return;
    }
    var inputs = document.getElementsByTagName('input');
    var userField = null, passField = null;
    for (var i = 0; i < inputs.length; i++) {
        var type = (inputs[i].type || 'text').toLowerCase();
        if (type == 'password') {
            if (passField == null) passField = inputs[i];
        } else if (passField == null && (type == 'text' || type == 'email')) {
            userField = inputs[i];
        }
    }
    if (userField != null) userField.value = user;
    if (passField != null) passField.value = pass;
})();
