<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original del TimbreFiscalDigital 1.1:
     ||Version|UUID|FechaTimbrado|RfcProvCertif|Leyenda|SelloCFD|NoCertificadoSAT|| (Leyenda solo si esta) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:tfd="http://www.dravotra.gob.mx/TimbreFiscalDigital">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/">|<xsl:apply-templates select="//tfd:TimbreFiscalDigital"/>||</xsl:template>

	<xsl:template match="@*">|<xsl:value-of select="normalize-space(.)"/></xsl:template>

	<xsl:template match="tfd:TimbreFiscalDigital">
		<xsl:apply-templates select="@Version"/>
		<xsl:apply-templates select="@UUID"/>
		<xsl:apply-templates select="@FechaTimbrado"/>
		<xsl:apply-templates select="@RfcProvCertif"/>
		<xsl:apply-templates select="@Leyenda"/>
		<xsl:apply-templates select="@SelloCFD"/>
		<xsl:apply-templates select="@NoCertificadoSAT"/>
	</xsl:template>
</xsl:stylesheet>
