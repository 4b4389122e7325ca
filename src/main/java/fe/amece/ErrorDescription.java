package fe.amece;

/*
    <xs:element name="errorDescription">
        <xs:annotation>
            <xs:documentation></xs:documentation>
        </xs:annotation>
        <xs:complexType>
            <xs:sequence>
                <xs:element ref="text"></xs:element>
            </xs:sequence>
        </xs:complexType>
    </xs:element>
*/
public interface ErrorDescription
{
    /**
     * Required text, 1 to 512 characters.
     */
    @RegistroAmece(nombre = "text", obligatorio = true, min = 1, max = 512)
    public String getText();
}
