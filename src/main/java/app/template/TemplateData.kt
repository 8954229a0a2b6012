/*
 * Holds a template's id and intro together with its JSON text, which is the only field that can be
 * reassigned.
 */
package app.template

class TemplateData(val templateId:String, val templateIntro:String, var templateJson: String) {

}
