/*
 * Contract for storing a registration record, reading back its email or email hash, and deleting
 * every stored record.
 */
package com.jaldarex.walktalktrack.database.registration;

public interface IRegistrationDataSource {
    public String getRegistrationEmailSha();

    public long saveRegistrationData(RegistartionData registartionData);

    public void deleteRegistrationData();

    public String getRegistrationEmail();
}
