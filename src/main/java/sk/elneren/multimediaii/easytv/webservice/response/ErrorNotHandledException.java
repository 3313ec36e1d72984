/*
 * Checked exception that ServerError throws for a status it cannot handle.
 */
package sk.elneren.multimediaii.easytv.webservice.response;

public class ErrorNotHandledException extends Exception {
}
