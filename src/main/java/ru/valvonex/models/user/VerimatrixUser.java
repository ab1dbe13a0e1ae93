package ru.valvonex.models.user;

/**
 * User that logged in or registered through Verimatrix.
 */
public class VerimatrixUser extends User {
}
